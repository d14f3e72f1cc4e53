package com.syterel.compactcassetteplayer_tapedeck.registry;

/**
 * Use this to bring back the value and it's paired error/exception
 */
public class TaskResult<T> {
    /**
     * The value and error are independent; a result may carry both, as LibraryUpdater does with
     * false and the caught exception.
     */
    private T value;
    private Exception error;

    /**
     * it hand onto both the value and the error
     *
     * @param value
     * @param error
     */
    public TaskResult(T value, Exception error) {
        this.value = value;
        this.error = error;
    }

    /**
     * it hands onto the value only
     *
     * @param value
     */
    public TaskResult(T value) {
        this.value = value;
    }

    /**
     * it hands onto the error only
     *
     * @param error
     */
    public TaskResult(Exception error) {
        // The value stays null here, so callers must check getError before reading getValue.
        this.error = error;
    }


    /**
     * to get the value retrieved from process
     *
     * @return the retrieved value
     */
    public T getValue() {
        return value;
    }

    /**
     * Gets the error encountered during process
     *
     * @return the error encountered, null if none is produced
     */
    public Exception getError() {
        return error;
    }
}
