/*
 * Holds theme colors in static fields so any code can read them without a Theme; load fills all
 * nine from the given theme, and until it runs each stays 0. Calling load again, e.g. after a
 * theme change, overwrites every field.
 */
package com.syterel.compactcassetteplayer_tapedeck.theme;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.syterel.compactcassetteplayer_tapedeck.R;

public class ThemeColors {
	
	public static int colorForeground = 0;
	public static int colorBackground = 0;

	public static int colorFontDetails = 0;
	public static int colorFontDescription = 0;
	public static int colorFontParagraph = 0;
	public static int colorFontTabOn = 0;
	public static int colorFontTabOff = 0;

	public static int colorSelectedTrack = 0;
	public static int tabColorSplitter = 0;
	
    public static void load(Resources.Theme theme) {
    	TypedArray a = theme.obtainStyledAttributes(new int[] { 
    		R.attr.attrColorForeground,   
    		R.attr.attrColorBackground,
    		R.attr.attrColorFontDetails,
    		R.attr.attrColorFontDescription,
    		R.attr.attrColorFontParagraph,
    		R.attr.attrColorFontTabOff,
    		R.attr.attrColorFontTabOn,
    		R.attr.attrColorSelectedTrack,
    		R.attr.attrTabColorSplitter
    		});
        
        // A missing attribute yields 0x00000000, fully transparent black.
        ThemeColors.colorForeground = a.getColor(  0, 0x00000000); 
        ThemeColors.colorBackground = a.getColor(  1, 0x00000000);
        
        ThemeColors.colorFontDetails = a.getColor( 2, 0x00000000);        
        ThemeColors.colorFontDescription = a.getColor( 3, 0x00000000);
        ThemeColors.colorFontParagraph = a.getColor( 4, 0x00000000);
        // Index 5 is the tab-off color and 6 the tab-on color, following the attribute order
        // above, which differs from the field order.
        ThemeColors.colorFontTabOff = a.getColor( 5, 0x00000000);
        ThemeColors.colorFontTabOn = a.getColor( 6, 0x00000000); 
        
        ThemeColors.colorSelectedTrack = a.getColor( 7, 0x00000000);
        ThemeColors.tabColorSplitter = a.getColor( 8, 0x00000000); 
        
        // Recycled only once every value has been copied out.
        a.recycle(); 
    }
}
