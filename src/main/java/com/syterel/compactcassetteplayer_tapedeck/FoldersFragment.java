/*
 * Shows the recent-folders list taken from PlaylistManager and loaded through FolderListLoadTask.
 * The ItemClickListener callback queues an AddFolderTask for the chosen folder and shows a toast.
 * The AdapterView callback opens ActivityFolderContent with the folder's path. The scroll is saved
 * as the first visible position plus a pixel offset, and the bundle is kept in savedState until
 * the list is filled.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.FolderEntry;
import com.syterel.compactcassetteplayer_tapedeck.Views.BaseFragment;
import com.syterel.compactcassetteplayer_tapedeck.adapters.ListViewHolder;
import com.syterel.compactcassetteplayer_tapedeck.interfaces.ItemClickListener;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaylistManager;
import com.syterel.compactcassetteplayer_tapedeck.registry.SharedRegistry;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;
import com.syterel.compactcassetteplayer_tapedeck.theme.ImageUtils;

import java.util.ArrayList;

/**
 * Lists recent folders: a row click opens the folder's contents, while onItemClick adds the
 * folder's tracks to the playlist in the background.
 */
public class FoldersFragment extends BaseFragment implements AdapterView.OnItemClickListener, ItemClickListener {
    Activity activity;
    View rootView;
    /**
     * Package-private so ListScrollRunnable can scroll it.
     */
    ListView listView;
    View waitingView;
    /**
     * The bundle given to onViewCreated, kept so the scroll can be restored once the
     * asynchronously loaded list is set; null on a first start.
     */
    Bundle savedState;

    private void initViews() {
        try {
            // Paired with setFoldersFragment(null) in onDestroyView, so the registry refers to this
            // fragment only while it has views.
            SharedRegistry.setFoldersFragment(this);

            listView = rootView.findViewById(R.id.list);
            listView.setOnItemClickListener(this);
            // Both views start hidden; FolderListLoadTask decides which one to show while loading
            // and afterwards.
            listView.setVisibility(View.INVISIBLE);

            waitingView = rootView.findViewById(R.id.waiting);
            waitingView.setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    /**
     * Releases holders only on rows currently attached, clearing each tag after release. A null
     * list is skipped.
     */
    private void clearListTags(ListView list) {
        if (list == null) return;
        int count = list.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = list.getChildAt(i);
            if (itemView != null && itemView.getTag() != null) {
                ((ListViewHolder) itemView.getTag()).release();
                itemView.setTag(null);
            }
        }
    }

    /**
     * The notify flag is set before execute because the task's background step reads it. The task
     * gets the application context and the content resolver.
     */
    private void addFolder(FolderEntry folder, boolean notifyUpdate) {
        AddFolderTask loader = new AddFolderTask(this, activity.getApplicationContext(), activity.getContentResolver());
        loader.setNotifyUpdate(notifyUpdate);
        loader.execute(folder);
    }

    // Called by FolderListLoadTask once the folder list has been set
    void restoreScrollPosition(Bundle savedInstanceState) {
        try {
            if (savedInstanceState != null && listView != null) {
                int position = savedInstanceState.getInt("ListViewTop");
                int offset = savedInstanceState.getInt("ListViewOffset");

                if (position >= 0 && position < listView.getCount()) {
                    listView.post(new ListScrollRunnable(this, position, offset));
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.page_folders, container, false);
        try {
            activity = getActivity();
            initViews();
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
        return rootView;
    }

    /**
     * The toast appears as soon as the task is queued, before the tracks are loaded, so it shows
     * even if loading later fails. notifyUpdate is false here.
     */
    @Override
    public void onItemClick(View view, int position) {
        try {
            ListAdapter adapter = listView.getAdapter();
            FolderEntry folder = (FolderEntry) adapter.getItem(position);

            addFolder(folder, false);

            String message = String.format(getString(R.string.folder_added), folder.getName());
            Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.savedState = savedInstanceState;
        refresh();
    }

    /**
     * With force false, a list that already has an adapter is left as is, so only the first call
     * loads; force true reloads the folder list.
     */
    public void refreshFolders(boolean force) {
        try {
            if (listView.getAdapter() == null || force) {
                ArrayList recentFolders = PlaylistManager.getFolderList();
                FolderListLoadTask loader = new FolderListLoadTask(this, activity.getContentResolver(), rootView.getContext());
                loader.execute(recentFolders);
            }
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    @Override
    public void refresh() {
        refreshFolders(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            if (listView != null) {
                View firstChild = listView.getChildAt(0);
                // The offset of the first visible row from the padded top edge, negative when the
                // row is partly scrolled off. For example, paddingTop 8 and a child top of -22
                // give -30, which setSelectionFromTop later uses to put the row back at the same
                // pixel position. With no rows, the offset is 0.
                int top = (firstChild == null) ? 0 : firstChild.getTop() - listView.getPaddingTop();

                outState.putInt("ListViewTop", listView.getFirstVisiblePosition());
                outState.putInt("ListViewOffset", top);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            ListAdapter adapter = listView.getAdapter();
            FolderEntry folder = (FolderEntry) adapter.getItem(position);

            // Opens the folder's contents; the path travels under the KEY_FOLDER_PATH extra.
            Intent intent = new Intent(activity, ActivityFolderContent.class);
            intent.putExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_FOLDER_PATH", folder.getPath());

            startActivity(intent);
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    /**
     * Unregisters first, then frees the holders of attached rows and the list's images before
     * calling super.
     */
    @Override
    public void onDestroyView() {
        SharedRegistry.setFoldersFragment(null);
        clearListTags(listView);
        ImageUtils.releaseViewTree(listView);
        super.onDestroyView();
    }
}
