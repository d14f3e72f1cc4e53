/*
 * Builds and filters a fixed, hard-coded list of cassette descriptions. TapeCatalog is itself an
 * ArrayList of CassetteInfo. loadTapes empties the list and refills it with 48 entries; each is
 * made with an id, display name, year, country string resource, TapeType and CassetteType era,
 * then given drawable ids and layout rectangles through setters. byEra walks the filled list and
 * returns a new catalog holding copies of the entries of one era. loadTapes must run before byEra
 * can return anything, and running it again replaces the contents instead of appending to them.
 */
package com.syterel.compactcassetteplayer_tapedeck.catalog;

import android.content.Context;
import android.graphics.Rect;

import com.syterel.compactcassetteplayer_tapedeck.R;
import com.syterel.compactcassetteplayer_tapedeck.preferences.CassetteType;
import com.syterel.compactcassetteplayer_tapedeck.preferences.TapeType;

import java.util.ArrayList;

/**
 * Because the catalog is the ArrayList itself, callers iterate, index and size it directly; the
 * class adds no fields of its own. ArrayList is not synchronized, so calling loadTapes and byEra
 * from different threads at the same time needs outside coordination.
 */
public class TapeCatalog extends ArrayList<CassetteInfo>
{
    /**
     * Returns a new catalog holding only the entries whose getType() equals the given
     * type, in the same order as this list. The new list holds the results of copy(), not the
     * stored entries, so it does not share this catalog's element references. If nothing matches,
     * including when loadTapes has not run yet, the result is an empty catalog, never null.
     */
    public TapeCatalog byEra(CassetteType type)
    {
        // The result is a TapeCatalog rather than a plain list, so a caller can call byEra again
        // on it.
        TapeCatalog subCatalog = new TapeCatalog();
        
        // Entries are visited in list order, which keeps the relative order of the matches. A
        // structural change to this catalog while the loop runs, such as a loadTapes call on the
        // same list, makes the ArrayList iterator throw ConcurrentModificationException.
        for (CassetteInfo cassetteInfo : this)
        {
            // The == test compares references, so only the identical type object matches; a
            // different object that happens to hold an equal value would be skipped.
            if (cassetteInfo.getType() == type)
                subCatalog.add(cassetteInfo.copy());
        }
        
        // Worked example after loadTapes: byEra(CassetteType.Vintage70) returns 6 copies with ids
        // 0 to 5, and byEra(CassetteType.Reel) returns 9 copies with ids 39 to 47.
        return subCatalog;
    }
    
    /**
     * Entries are added grouped by era: Vintage70 (6 entries, ids 0–5), Classic80 (12, ids 6–17),
     * Classic90 (6, ids 18–23), Deluxe (15, ids 24–38) and Reel (9, ids 39–47). Within each group
     * the years never decrease, so a byEra result comes out in year order.
     */
    public void loadTapes(Context context)
    {
        // Emptying the list first means a second call replaces the 48 entries instead of adding 48
        // more, and the ids restart at 0.
        clear();
        
        // The post-increment gives the first entry id 0 and each later entry the next value.
        // Because the list was just cleared, each id equals its index: "BASF C 60" is id 0 at
        // index 0 and "TEAC O'Casse CT-50" is id 47 at index 47. A byte only reaches 127, so a
        // 129th entry would wrap to -128.
        byte memberId = 0;
        // cs always points at the entry most recently added. ArrayList stores the reference it is
        // given, so setter calls made after add still change the element held in the list.
        CassetteInfo cs;
        
        // 1970
        add(cs = new CassetteInfo(memberId++, "BASF C 60", 1970, R.string.country_germany, TapeType.TypeI, CassetteType.Vintage70));
        // Every drawable and string argument in this method is a generated R constant. A
        // misspelled or deleted resource therefore fails the build instead of failing at run time.
        cs.setTapeTypeResId(R.drawable.cs_tape_type_i);
        // The same reel drawable is passed to many entries in every era except Reel; changing that
        // image changes all of them.
        cs.setReelResId(R.drawable.cs_basf_lh_extra_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_basf_c60_front_a);
        cs.setPreviewResId(R.drawable.cs_basf_c60_preview);
        // Rect takes left, top, right, bottom. Here the label area runs from x 430 to x 915, a
        // width of 485. Every label rect in this method passes 0 as the bottom value.
        cs.setLabelRect(new Rect(430, 122, 915, 0));
        
        // 1971
        add(cs = new CassetteInfo(memberId++, "PHILIPS LN C-90", 1971, R.string.country_netherlands, TapeType.TypeI, CassetteType.Vintage70));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_i);
        cs.setReelResId(R.drawable.cs_basf_lh_extra_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_philips_c90_front_a);
        cs.setPreviewResId(R.drawable.cs_philips_c90_preview);
        // The span runs from 305 to 875, so this label is 570 wide.
        cs.setLabelRect(new Rect(305, 146, 875, 0));
        
        // 1975
        add(cs = new CassetteInfo(memberId++, "PHILIPS SQ C-90", 1975, R.string.country_netherlands, TapeType.TypeI, CassetteType.Vintage70));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_i);
        cs.setReelResId(R.drawable.cs_basf_lh_extra_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_philips_c90sq_front_a);
        cs.setPreviewResId(R.drawable.cs_philips_c90sq_preview);
        // With left 65 and right 950, this label is 885 wide, the widest in the Vintage70 group;
        // the others range from 485 to 765.
        cs.setLabelRect(new Rect(65, 443, 950, 0));
        
        // 1977
        add(cs = new CassetteInfo(memberId++, "MAXELL UD-XL II C 60", 1977, R.string.country_japan, TapeType.TypeII, CassetteType.Vintage70));
        // Here TypeII in the constructor is paired with the cs_tape_type_ii badge, the same way
        // TypeI entries above use cs_tape_type_i.
        cs.setTapeTypeResId(R.drawable.cs_tape_type_ii);
        cs.setReelResId(R.drawable.cs_basf_lh_extra_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_maxell_udxl60_front_a);
        cs.setPreviewResId(R.drawable.cs_maxell_udxl60_preview);
        cs.setLabelRect(new Rect(200, 105, 780, 0));

        // 1979
        add(cs = new CassetteInfo(memberId++, "TDK D-C 90", 1979, R.string.country_japan, TapeType.TypeI, CassetteType.Vintage70));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_i);
        cs.setReelResId(R.drawable.cs_basf_lh_extra_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_tdk_dc90_front_a);
        cs.setPreviewResId(R.drawable.cs_tdk_dc90_preview);
        cs.setLabelRect(new Rect(155, 140, 920, 0));
        
        // 1979
        add(cs = new CassetteInfo(memberId++, "TECHNICS RT-90XA", 1979, R.string.country_japan, TapeType.TypeII, CassetteType.Vintage70));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_ii);
        // This is the first entry with its own reel drawable instead of the shared one used by the
        // five entries before it.
        cs.setReelResId(R.drawable.cs_technics_xa90_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_technics_xa90_front_a);
        cs.setPreviewResId(R.drawable.cs_technics_xa90_preview);
        cs.setLabelRect(new Rect(200, 156, 900, 0));
        
        // 1981
        add(cs = new CassetteInfo(memberId++, "BASF ferrochrom III 90", 1981, R.string.country_germany, TapeType.TypeIII, CassetteType.Classic80));
        // This entry opens the Classic80 group, so byEra(CassetteType.Classic80) starts with its
        // copy, id 6.
        cs.setTapeTypeResId(R.drawable.cs_tape_type_ii);
        cs.setReelResId(R.drawable.cs_basf_ferrochrom3_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_basf_ferrochrom3_font_a);
        cs.setPreviewResId(R.drawable.cs_basf_ferrochrom3_preview);
        cs.setLabelRect(new Rect(80, 132, 935, 0));
        
        // 1982
        add(cs = new CassetteInfo(memberId++, "MAXELL UL 90", 1982, R.string.country_japan, TapeType.TypeI, CassetteType.Classic80));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_i);
        cs.setReelResId(R.drawable.cs_basf_lh_extra_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_maxell_ul90_front_a);
        cs.setPreviewResId(R.drawable.cs_maxell_ul90_preview);
        cs.setLabelRect(new Rect(182, 115, 830, 0));
        
        // 1982
        add(cs = new CassetteInfo(memberId++, "FISHER C-90CR", 1982, R.string.country_japan, TapeType.TypeII, CassetteType.Classic80));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_ii);
        cs.setReelResId(R.drawable.cs_fisher_c90cr_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_fisher_c90cr_front_a);
        cs.setPreviewResId(R.drawable.cs_fisher_c90cr_preview);
        cs.setLabelRect(new Rect(150, 134, 830, 0));
        // The alternate-style flag is switched on for only some entries. Entries that never call
        // this setter keep whatever value CassetteInfo starts with.
        cs.setAlternateStyle(true);
        
        // 1984
        add(cs = new CassetteInfo(memberId++, "BASF LH extra I 90", 1984, R.string.country_germany, TapeType.TypeI, CassetteType.Classic80));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_i);
        cs.setReelResId(R.drawable.cs_basf_lh_extra_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_basf_lhextrai_font_a);
        cs.setPreviewResId(R.drawable.cs_basf_lhextrai_preview);
        cs.setLabelRect(new Rect(67, 150, 945, 0));
        
        // 1986
        add(cs = new CassetteInfo(memberId++, "SONY EF 90", 1986, R.string.country_japan, TapeType.TypeI, CassetteType.Classic80));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_i);
        cs.setReelResId(R.drawable.cs_sony_bhf90_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_sony_ef90_front_a);
        cs.setPreviewResId(R.drawable.cs_sony_ef90_preview);
        // This is the first entry with a background drawable. The same drawable id is passed again
        // by the next two Sony entries, so all three share one image.
        cs.setBackgroundResId(R.drawable.cs_sony_ef90_background);
        // The background area runs from 509 to 1009 across and from 322 to 644 down, giving 500 by
        // 322. Every background rect in this method starts at left 509, and most entries outside
        // Deluxe reuse these exact four numbers.
        cs.setBackgroundRect(new Rect(509, 322, 1009, 644));
        cs.setLabelRect(new Rect(82, 144, 938, 0));

        // 1986
        add(cs = new CassetteInfo(memberId++, "SONY Super EF 90", 1986, R.string.country_japan, TapeType.TypeI, CassetteType.Classic80));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_i);
        cs.setReelResId(R.drawable.cs_sony_bhf90_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_sony_sef90_front_a);
        cs.setPreviewResId(R.drawable.cs_sony_sef90_preview);
        cs.setBackgroundResId(R.drawable.cs_sony_ef90_background);
        cs.setBackgroundRect(new Rect(509, 322, 1009, 644));
        // This entry shares its background with the one above, but its label starts further right:
        // 155 instead of 82, with the same right edge of 938.
        cs.setLabelRect(new Rect(155, 117, 938, 0));
        
        // 1986
        add(cs = new CassetteInfo(memberId++, "SONY CHF 90", 1986, R.string.country_japan, TapeType.TypeI, CassetteType.Classic80));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_i);
        cs.setReelResId(R.drawable.cs_sony_bhf90_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_sony_chf90_front_a);
        cs.setPreviewResId(R.drawable.cs_sony_chf90_preview);
        cs.setBackgroundResId(R.drawable.cs_sony_ef90_background);
        cs.setBackgroundRect(new Rect(509, 322, 1009, 644));
        cs.setLabelRect(new Rect(82, 140, 938, 0));
        
        // 1986
        add(cs = new CassetteInfo(memberId++, "TDK A 90", 1986, R.string.country_japan, TapeType.TypeI, CassetteType.Classic80));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_i);
        cs.setReelResId(R.drawable.cs_basf_lh_extra_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_tdk_a90_front_a);
        cs.setPreviewResId(R.drawable.cs_tdk_a90_preview);
        cs.setLabelRect(new Rect(152, 150, 920, 0));

        // 1986
        add(cs = new CassetteInfo(memberId++, "GOLDSTAR HD 90", 1986, R.string.country_korea, TapeType.TypeI, CassetteType.Classic80));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_i);
        // The reel drawable is the same one set for "TDK D 90" further down, so two entries share
        // it.
        cs.setReelResId(R.drawable.cs_tdk_d90_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_goldstar_hd90_front_a);
        cs.setPreviewResId(R.drawable.cs_goldstar_hd90_preview);
        cs.setLabelRect(new Rect(175, 118, 770, 0));
        cs.setAlternateStyle(true);
        
        // 1987
        add(cs = new CassetteInfo(memberId++, "SONY HF 90", 1987, R.string.country_japan, TapeType.TypeI, CassetteType.Classic80));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_i);
        cs.setReelResId(R.drawable.cs_sony_hf90_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_sony_hf90_front_a);
        cs.setPreviewResId(R.drawable.cs_sony_hf90_preview);
        cs.setBackgroundResId(R.drawable.cs_sony_hf90_background);
        // This entry sets a background but never calls setLabelRect, so its label rect stays at
        // CassetteInfo's own starting value.
        cs.setBackgroundRect(new Rect(509, 322, 1009, 644));
        
        // 1987
        add(cs = new CassetteInfo(memberId++, "CBEMA MK-60-5", 1987, R.string.country_ussr, TapeType.TypeI, CassetteType.Classic80));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_i);
        cs.setReelResId(R.drawable.cs_basf_lh_extra_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_mk605_front_a);
        cs.setPreviewResId(R.drawable.cs_mk605_preview);
        // The label top of 431 sits much lower than the 100–160 used by most entries in this
        // group.
        cs.setLabelRect(new Rect(220, 431, 798, 0));
        
        // 1989
        add(cs = new CassetteInfo(memberId++, "AGFA LNX 90", 1989, R.string.country_germany, TapeType.TypeI, CassetteType.Classic80));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_i);
        cs.setReelResId(R.drawable.cs_basf_lh_extra_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_agfa_lnx90_front_a);
        cs.setPreviewResId(R.drawable.cs_agfa_lnx90_preview);
        cs.setLabelRect(new Rect(205, 135, 795, 0));
        
        // 1990
        add(cs = new CassetteInfo(memberId++, "THAT'S AS II 100", 1990, R.string.country_japan, TapeType.TypeII, CassetteType.Classic90));
        // This entry opens Classic90 with id 18. It sets a background and the alternate style but
        // no label rect.
        cs.setTapeTypeResId(R.drawable.cs_tape_type_ii);
        cs.setReelResId(R.drawable.cs_thats_as100_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_thats_as100_front_a);
        cs.setPreviewResId(R.drawable.cs_thats_as100_preview);
        cs.setBackgroundResId(R.drawable.cs_thats_as100_background);
        cs.setBackgroundRect(new Rect(509, 322, 1009, 644));
        cs.setAlternateStyle(true);
        
        // 1991
        add(cs = new CassetteInfo(memberId++, "BASF Ferro Extra I 90", 1991, R.string.country_germany, TapeType.TypeI, CassetteType.Classic90));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_i);
        cs.setReelResId(R.drawable.cs_basf_fe90_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_basf_fe90_front_a);
        cs.setPreviewResId(R.drawable.cs_basf_fe90_preview);
        cs.setBackgroundResId(R.drawable.cs_basf_fe90_background);
        cs.setBackgroundRect(new Rect(509, 322, 1009, 644));
        // The label spans 116 to 580, a width of 464, and its top of 440 is near the low end of
        // the values used here.
        cs.setLabelRect(new Rect(116, 440, 580, 0));
        
        // 1991
        add(cs = new CassetteInfo(memberId++, "MAXELL UR 60", 1991, R.string.country_japan, TapeType.TypeI, CassetteType.Classic90));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_i);
        cs.setReelResId(R.drawable.cs_maxell_xl2_90_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_maxell_ur60_front_a);
        cs.setPreviewResId(R.drawable.cs_maxell_ur60_preview);
        cs.setBackgroundResId(R.drawable.cs_maxell_ur60_background);
        cs.setBackgroundRect(new Rect(509, 322, 1009, 644));
        // This entry and "MAXELL UR 90" below each have their own reel and background drawables;
        // "MAXELL UR 60" borrows the reel drawable of "MAXELL XL II 90".
        cs.setAlternateStyle(true);
        
        // 1994
        add(cs = new CassetteInfo(memberId++, "MAXELL UR 90", 1994, R.string.country_japan, TapeType.TypeI, CassetteType.Classic90));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_i);
        cs.setReelResId(R.drawable.cs_maxell_ur90_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_maxell_ur90_front_a);
        cs.setPreviewResId(R.drawable.cs_maxell_ur90_preview);
        cs.setBackgroundResId(R.drawable.cs_maxell_ur90_background);
        cs.setBackgroundRect(new Rect(509, 322, 1009, 644));
        
        // 1995
        add(cs = new CassetteInfo(memberId++, "TDK D 90", 1995, R.string.country_japan, TapeType.TypeI, CassetteType.Classic90));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_i);
        cs.setReelResId(R.drawable.cs_tdk_d90_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_tdk_d90_front_a);
        cs.setPreviewResId(R.drawable.cs_tdk_d90_preview);
        cs.setBackgroundResId(R.drawable.cs_tdk_d90_background);
        cs.setBackgroundRect(new Rect(509, 322, 1009, 644));
        // This entry is one of the few that set a background, a label rect and the alternate style
        // together.
        cs.setLabelRect(new Rect(176, 426, 950, 0));
        cs.setAlternateStyle(true);
        
        // 1997
        add(cs = new CassetteInfo(memberId++, "BASF Record 54", 1997, R.string.country_germany, TapeType.TypeII, CassetteType.Classic90));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_ii);
        cs.setReelResId(R.drawable.cs_basf_record54_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_basf_record54_front_a);
        cs.setPreviewResId(R.drawable.cs_basf_record54_preview);
        cs.setBackgroundResId(R.drawable.cs_basf_record54_background);
        cs.setBackgroundRect(new Rect(509, 322, 1009, 644));
        
        // 1988
        add(cs = new CassetteInfo(memberId++, "MAXELL MV 90", 1988, R.string.country_japan, TapeType.TypeIV, CassetteType.Deluxe));
        // The Deluxe group starts here with id 24. Its first year, 1988, is earlier than the end
        // of Classic90, because order follows the era groups and not the years.
        cs.setTapeTypeResId(R.drawable.cs_tape_type_iv);
        cs.setReelResId(R.drawable.cs_maxell_metal_vertex_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_maxell_metal_vertex_front_a);
        cs.setPreviewResId(R.drawable.cs_maxell_metal_vertex_preview);
        cs.setLabelRect(new Rect(80, 102, 920, 0));
        
        // 1991
        add(cs = new CassetteInfo(memberId++, "DENON MG-X 100", 1991, R.string.country_japan, TapeType.TypeIV, CassetteType.Deluxe));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_iv);
        cs.setReelResId(R.drawable.cs_denon_mgx100_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_denon_mgx100_front_a);
        // No label rect, background or alternate style is set for this entry, so all three keep
        // CassetteInfo's starting values.
        cs.setPreviewResId(R.drawable.cs_denon_mgx100_preview);
        
        // 1991
        add(cs = new CassetteInfo(memberId++, "SONY ES-II 90", 1991, R.string.country_japan, TapeType.TypeII, CassetteType.Deluxe));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_ii);
        cs.setReelResId(R.drawable.cs_sony_esii_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_sony_esii_front_a);
        cs.setPreviewResId(R.drawable.cs_sony_esii_preview);
        cs.setLabelRect(new Rect(110, 110, 750, 0));
        cs.setBackgroundResId(R.drawable.cs_sony_esii_background);
        // From here on, most Deluxe background rects keep left 509 but use their own right edge.
        // Here it is 671, a width of 162, unlike the shared 509–1009 span.
        cs.setBackgroundRect(new Rect(509, 290, 671, 248));
        
        // 1992
        add(cs = new CassetteInfo(memberId++, "SONY UX-S 60", 1992, R.string.country_japan, TapeType.TypeII, CassetteType.Deluxe));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_ii);
        cs.setReelResId(R.drawable.cs_sony_uxs_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_sony_uxs60_front_a);
        cs.setPreviewResId(R.drawable.cs_sony_uxs60_preview);
        cs.setBackgroundResId(R.drawable.cs_sony_uxs60_background);
        // The right edge of 600 gives a width of 91 for this background.
        cs.setBackgroundRect(new Rect(509, 290, 600, 481));
        
        // 1993
        add(cs = new CassetteInfo(memberId++, "SONY SMM 90", 1993, R.string.country_japan, TapeType.TypeIV, CassetteType.Deluxe));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_iv);
        cs.setReelResId(R.drawable.cs_basf_lh_extra_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_sony_smm90_front_a);
        // Like "DENON MG-X 100", this entry sets only the five basic drawables and no rectangles.
        cs.setPreviewResId(R.drawable.cs_sony_smm90_preview);
        
        // 1993
        add(cs = new CassetteInfo(memberId++, "BASF RM TPII 90", 1993, R.string.country_germany, TapeType.TypeII, CassetteType.Deluxe));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_ii);
        cs.setReelResId(R.drawable.cs_basf_tp2_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_basf_tp2_front_a);
        cs.setPreviewResId(R.drawable.cs_basf_tp2_preview);
        cs.setBackgroundResId(R.drawable.cs_basf_tp2_background);
        // The right edge of 900 gives this background a width of 391.
        cs.setBackgroundRect(new Rect(509, 290, 900, 424));
        
        // 1994
        add(cs = new CassetteInfo(memberId++, "DENON CR-II/90", 1994, R.string.country_japan, TapeType.TypeII, CassetteType.Deluxe));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_ii);
        cs.setReelResId(R.drawable.cs_denon_cr2_90_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_denon_cr2_90_front_a);
        cs.setPreviewResId(R.drawable.cs_denon_cr2_90_preview);
        cs.setLabelRect(new Rect(158, 88, 780, 0));
        // This entry has a label rect and the alternate style but no background.
        cs.setAlternateStyle(true);
        
        // 1994
        add(cs = new CassetteInfo(memberId++, "TDK SA 90", 1994, R.string.country_japan, TapeType.TypeII, CassetteType.Deluxe));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_ii);
        // The reel drawable is also passed by "TDK SA-XS 90" below, so both entries share it.
        cs.setReelResId(R.drawable.cs_tdk_saxs90_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_tdk_sa90_front_a);
        cs.setPreviewResId(R.drawable.cs_tdk_sa90_preview);
        cs.setBackgroundResId(R.drawable.cs_tdk_sa90_background);
        // The right edge of 908 makes this background 399 wide.
        cs.setBackgroundRect(new Rect(509, 286, 908, 80));
        cs.setAlternateStyle(true);
        
        // 1995
        add(cs = new CassetteInfo(memberId++, "TDK BL SA 60", 1995, R.string.country_japan, TapeType.TypeII, CassetteType.Deluxe));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_ii);
        cs.setReelResId(R.drawable.cs_tdk_sa60_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_tdk_sa60_front_a);
        cs.setPreviewResId(R.drawable.cs_tdk_sa60_preview);
        // Apart from the five basic drawables, this entry sets only the alternate style.
        cs.setAlternateStyle(true);
        
        // 1995
        add(cs = new CassetteInfo(memberId++, "SKC CD 90", 1995, R.string.country_korea, TapeType.TypeII, CassetteType.Deluxe));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_ii);
        cs.setReelResId(R.drawable.cs_skc_cd90_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_skc_cd90_front_a);
        cs.setPreviewResId(R.drawable.cs_skc_cd90_preview);
        // This label spans 155 to 818, a width of 663, with a top of 450.
        cs.setLabelRect(new Rect(155, 450, 818, 0));
        cs.setAlternateStyle(true);
        
        // 1996
        add(cs = new CassetteInfo(memberId++, "TDK SA-XS 90", 1996, R.string.country_japan, TapeType.TypeII, CassetteType.Deluxe));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_ii);
        cs.setReelResId(R.drawable.cs_tdk_saxs90_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_tdk_saxs90_front_a);
        cs.setPreviewResId(R.drawable.cs_tdk_saxs90_preview);
        cs.setBackgroundResId(R.drawable.cs_tdk_saxs90_background);
        // The right edge of 851 makes this background 342 wide.
        cs.setBackgroundRect(new Rect(509, 285, 851, 134));
        cs.setAlternateStyle(true);
        
        // 1996
        add(cs = new CassetteInfo(memberId++, "SONY UX-Pro 90", 1996, R.string.country_japan, TapeType.TypeII, CassetteType.Deluxe));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_ii);
        cs.setReelResId(R.drawable.cs_sony_uxs_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_sony_uxpro_front_a);
        cs.setPreviewResId(R.drawable.cs_sony_uxpro_preview);
        cs.setBackgroundResId(R.drawable.cs_sony_uxpro_background);
        // The right edge of 975 makes this background 466 wide, the widest among the Deluxe
        // backgrounds that differ from 509–1009.
        cs.setBackgroundRect(new Rect(509, 290, 975, 178));
        
        // 1997
        add(cs = new CassetteInfo(memberId++, "SONY Purestyle X1 54", 1997, R.string.country_japan, TapeType.TypeI, CassetteType.Deluxe));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_i);
        cs.setReelResId(R.drawable.cs_sony_uxs_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_sony_xi_front_a);
        cs.setPreviewResId(R.drawable.cs_sony_xi_preview);
        // This background drawable and its 509, 290, 615, 195 rect are repeated exactly for "SONY
        // UX-S 90" below.
        cs.setBackgroundResId(R.drawable.cs_sony_uxs_background);
        cs.setBackgroundRect(new Rect(509, 290, 615, 195));
        
        // 1998
        add(cs = new CassetteInfo(memberId++, "MAXELL XL II 90", 1998, R.string.country_japan, TapeType.TypeII, CassetteType.Deluxe));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_ii);
        cs.setReelResId(R.drawable.cs_maxell_xl2_90_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_maxell_xl2_90_front_a);
        cs.setPreviewResId(R.drawable.cs_maxell_xl2_90_preview);
        cs.setBackgroundResId(R.drawable.cs_maxell_xl2_90_background);
        // This entry reuses its own name-matched reel drawable, which "MAXELL UR 60" also uses.
        cs.setBackgroundRect(new Rect(509, 304, 421, 293));
        cs.setAlternateStyle(true);
        
        // 2000
        add(cs = new CassetteInfo(memberId++, "SONY UX-S 90", 2000, R.string.country_japan, TapeType.TypeII, CassetteType.Deluxe));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_ii);
        cs.setReelResId(R.drawable.cs_sony_uxs_reel);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_sony_uxs_front_a);
        cs.setPreviewResId(R.drawable.cs_sony_uxs_preview);
        // This is the last Deluxe entry, id 38. Unlike the entry above with the same background,
        // it also sets a label rect 760 wide.
        cs.setLabelRect(new Rect(120, 456, 880, 0));
        cs.setBackgroundResId(R.drawable.cs_sony_uxs_background);
        cs.setBackgroundRect(new Rect(509, 290, 615, 195));
        
        // Reel
        
        // 1984
        add(cs = new CassetteInfo(memberId++, "TEAC Sound 52 Silver", 1984, R.string.country_japan, TapeType.TypeI, CassetteType.Reel));
        // The Reel group starts here with id 39. Only these entries call the extra reel setters:
        // size, second reel, mask, reel labels and shadow.
        cs.setTapeTypeResId(R.drawable.cs_tape_type_i);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_teac_sound52_front_a);
        cs.setPreviewResId(R.drawable.cs_teac_sound52_preview);
        cs.setBackgroundResId(R.drawable.cs_teac_sound52_background);
        cs.setBackgroundRect(new Rect(509, 322, 1009, 644));
        cs.setLabelRect(new Rect(172, 62, 718, 0));
        // All nine Reel entries pass 412 for the reel size and 444 for the shadow size, so the
        // shadow value is 32 larger.
        cs.setReelSize(412);
        cs.setReelResId(R.drawable.cs_teac_sound52_reel);
        // For the Sound 52 entries the second reel uses the same drawable as the first. Only the
        // two O'Casse entries at the end give the two reels different images.
        cs.setSecondReelResId(R.drawable.cs_teac_sound52_reel);
        // All nine Reel entries pass the same mask and shadow drawables.
        cs.setReelMaskResId(R.drawable.cs_teac_ocasse_reel_mask);
        cs.setReelLabelResId(R.drawable.cs_teac_sound52_reel_label);
        cs.setSecondReelLabelResId(R.drawable.cs_teac_sound52_reel_label);
        cs.setReelShadowSize(444);
        cs.setReelShadowResId(R.drawable.cs_teac_ocasse_reel_shadow);
        
        // 1984
        add(cs = new CassetteInfo(memberId++, "TEAC Sound 52 Gold", 1984, R.string.country_japan, TapeType.TypeI, CassetteType.Reel));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_i);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_teac_sound52_front_a);
        // This entry differs from "Silver" only in its preview and reel drawables. The front,
        // background, both rects, the sizes and the reel labels are the same.
        cs.setPreviewResId(R.drawable.cs_teac_sound52_preview_gold);
        cs.setBackgroundResId(R.drawable.cs_teac_sound52_background);
        cs.setBackgroundRect(new Rect(509, 322, 1009, 644));
        cs.setLabelRect(new Rect(172, 62, 718, 0));
        cs.setReelSize(412);
        cs.setReelResId(R.drawable.cs_teac_ocasse_reel_gold);
        cs.setSecondReelResId(R.drawable.cs_teac_ocasse_reel_gold);
        cs.setReelMaskResId(R.drawable.cs_teac_ocasse_reel_mask);
        cs.setReelLabelResId(R.drawable.cs_teac_sound52_reel_label);
        cs.setSecondReelLabelResId(R.drawable.cs_teac_sound52_reel_label);
        cs.setReelShadowSize(444);
        cs.setReelShadowResId(R.drawable.cs_teac_ocasse_reel_shadow);
        
        // 1984
        add(cs = new CassetteInfo(memberId++, "TEAC Sound 52 Green", 1984, R.string.country_japan, TapeType.TypeI, CassetteType.Reel));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_i);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_teac_sound52_front_a);
        // The color variants from here to "Black" follow the same pattern: a color-specific
        // preview drawable and one color-specific reel drawable used for both reels.
        cs.setPreviewResId(R.drawable.cs_teac_sound52_preview_green);
        cs.setBackgroundResId(R.drawable.cs_teac_sound52_background);
        cs.setBackgroundRect(new Rect(509, 322, 1009, 644));
        cs.setLabelRect(new Rect(172, 62, 718, 0));
        cs.setReelSize(412);
        cs.setReelResId(R.drawable.cs_teac_ocasse_reel_green);
        cs.setSecondReelResId(R.drawable.cs_teac_ocasse_reel_green);
        cs.setReelMaskResId(R.drawable.cs_teac_ocasse_reel_mask);
        cs.setReelLabelResId(R.drawable.cs_teac_sound52_reel_label);
        cs.setSecondReelLabelResId(R.drawable.cs_teac_sound52_reel_label);
        cs.setReelShadowSize(444);
        cs.setReelShadowResId(R.drawable.cs_teac_ocasse_reel_shadow);
        
        // 1984
        add(cs = new CassetteInfo(memberId++, "TEAC Sound 52 Blue", 1984, R.string.country_japan, TapeType.TypeI, CassetteType.Reel));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_i);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_teac_sound52_front_a);
        cs.setPreviewResId(R.drawable.cs_teac_sound52_preview_blue);
        cs.setBackgroundResId(R.drawable.cs_teac_sound52_background);
        cs.setBackgroundRect(new Rect(509, 322, 1009, 644));
        cs.setLabelRect(new Rect(172, 62, 718, 0));
        cs.setReelSize(412);
        cs.setReelResId(R.drawable.cs_teac_ocasse_reel_blue);
        cs.setSecondReelResId(R.drawable.cs_teac_ocasse_reel_blue);
        cs.setReelMaskResId(R.drawable.cs_teac_ocasse_reel_mask);
        cs.setReelLabelResId(R.drawable.cs_teac_sound52_reel_label);
        cs.setSecondReelLabelResId(R.drawable.cs_teac_sound52_reel_label);
        cs.setReelShadowSize(444);
        cs.setReelShadowResId(R.drawable.cs_teac_ocasse_reel_shadow);
        
        // 1984
        add(cs = new CassetteInfo(memberId++, "TEAC Sound 52 Pink", 1984, R.string.country_japan, TapeType.TypeI, CassetteType.Reel));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_i);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_teac_sound52_front_a);
        cs.setPreviewResId(R.drawable.cs_teac_sound52_preview_pink);
        cs.setBackgroundResId(R.drawable.cs_teac_sound52_background);
        cs.setBackgroundRect(new Rect(509, 322, 1009, 644));
        cs.setLabelRect(new Rect(172, 62, 718, 0));
        cs.setReelSize(412);
        cs.setReelResId(R.drawable.cs_teac_ocasse_reel_pink);
        cs.setSecondReelResId(R.drawable.cs_teac_ocasse_reel_pink);
        cs.setReelMaskResId(R.drawable.cs_teac_ocasse_reel_mask);
        cs.setReelLabelResId(R.drawable.cs_teac_sound52_reel_label);
        cs.setSecondReelLabelResId(R.drawable.cs_teac_sound52_reel_label);
        cs.setReelShadowSize(444);
        cs.setReelShadowResId(R.drawable.cs_teac_ocasse_reel_shadow);
        
        // 1984
        add(cs = new CassetteInfo(memberId++, "TEAC Sound 52 Orange", 1984, R.string.country_japan, TapeType.TypeI, CassetteType.Reel));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_i);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_teac_sound52_front_a);
        cs.setPreviewResId(R.drawable.cs_teac_sound52_preview_orange);
        cs.setBackgroundResId(R.drawable.cs_teac_sound52_background);
        cs.setBackgroundRect(new Rect(509, 322, 1009, 644));
        cs.setLabelRect(new Rect(172, 62, 718, 0));
        cs.setReelSize(412);
        // The orange and black reels come from cs_teac_sound52_reel_* drawables, while gold,
        // green, blue and pink use cs_teac_ocasse_reel_* drawables.
        cs.setReelResId(R.drawable.cs_teac_sound52_reel_orange);
        cs.setSecondReelResId(R.drawable.cs_teac_sound52_reel_orange);
        cs.setReelMaskResId(R.drawable.cs_teac_ocasse_reel_mask);
        cs.setReelLabelResId(R.drawable.cs_teac_sound52_reel_label);
        cs.setSecondReelLabelResId(R.drawable.cs_teac_sound52_reel_label);
        cs.setReelShadowSize(444);
        cs.setReelShadowResId(R.drawable.cs_teac_ocasse_reel_shadow);
        
        // 1984
        add(cs = new CassetteInfo(memberId++, "TEAC Sound 52 Black", 1984, R.string.country_japan, TapeType.TypeI, CassetteType.Reel));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_i);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_teac_sound52_front_a);
        cs.setPreviewResId(R.drawable.cs_teac_sound52_preview_black);
        cs.setBackgroundResId(R.drawable.cs_teac_sound52_background);
        cs.setBackgroundRect(new Rect(509, 322, 1009, 644));
        cs.setLabelRect(new Rect(172, 62, 718, 0));
        cs.setReelSize(412);
        cs.setReelResId(R.drawable.cs_teac_sound52_reel_black);
        cs.setSecondReelResId(R.drawable.cs_teac_sound52_reel_black);
        cs.setReelMaskResId(R.drawable.cs_teac_ocasse_reel_mask);
        // "Black" is the only Sound 52 entry that uses the white reel label for both reels; the
        // others use cs_teac_sound52_reel_label.
        cs.setReelLabelResId(R.drawable.cs_teac_sound52_reel_label_white);
        cs.setSecondReelLabelResId(R.drawable.cs_teac_sound52_reel_label_white);
        cs.setReelShadowSize(444);
        cs.setReelShadowResId(R.drawable.cs_teac_ocasse_reel_shadow);
        
        // 1984
        add(cs = new CassetteInfo(memberId++, "TEAC O'Casse NT-50", 1984, R.string.country_japan, TapeType.TypeI, CassetteType.Reel));
        cs.setTapeTypeResId(R.drawable.cs_tape_type_i);
        cs.setBobbinResId(R.drawable.cs_bobine);
        // The O'Casse entries use a different front drawable and set no background or label rect,
        // unlike the Sound 52 entries above.
        cs.setFrontResId(R.drawable.cs_teac_ocasse_front_a);
        cs.setPreviewResId(R.drawable.cs_teac_ocasse_nt50_preview);
        cs.setReelSize(412);
        // The first reel is blue and the second is pink, so the two reels look different.
        cs.setReelResId(R.drawable.cs_teac_ocasse_reel_blue);
        cs.setSecondReelResId(R.drawable.cs_teac_ocasse_reel_pink);
        cs.setReelMaskResId(R.drawable.cs_teac_ocasse_reel_mask);
        // The first reel carries a model-specific label and the second carries
        // cs_teac_ocasse_label_a; "CT-50" below uses the same arrangement.
        cs.setReelLabelResId(R.drawable.cs_teac_ocasse_label_nt50);
        cs.setSecondReelLabelResId(R.drawable.cs_teac_ocasse_label_a);
        cs.setReelShadowSize(444);
        cs.setReelShadowResId(R.drawable.cs_teac_ocasse_reel_shadow);
        
        // 1984
        add(cs = new CassetteInfo(memberId++, "TEAC O'Casse CT-50", 1984, R.string.country_japan, TapeType.TypeII, CassetteType.Reel));
        // This is the only TypeII entry in the Reel group, and it is paired with the type_ii
        // badge.
        cs.setTapeTypeResId(R.drawable.cs_tape_type_ii);
        cs.setBobbinResId(R.drawable.cs_bobine);
        cs.setFrontResId(R.drawable.cs_teac_ocasse_front_a);
        cs.setPreviewResId(R.drawable.cs_teac_ocasse_ct50_preview);
        cs.setReelSize(412);
        // Green for the first reel and gold for the second reuse the drawables already set for the
        // "Green" and "Gold" Sound 52 entries.
        cs.setReelResId(R.drawable.cs_teac_ocasse_reel_green);
        cs.setSecondReelResId(R.drawable.cs_teac_ocasse_reel_gold);
        cs.setReelMaskResId(R.drawable.cs_teac_ocasse_reel_mask);
        cs.setReelLabelResId(R.drawable.cs_teac_ocasse_label_ct50);
        cs.setSecondReelLabelResId(R.drawable.cs_teac_ocasse_label_a);
        cs.setReelShadowSize(444);
        // This is the last entry, id 47. memberId ends at 48 and is then discarded, so the next
        // loadTapes call starts again from 0.
        cs.setReelShadowResId(R.drawable.cs_teac_ocasse_reel_shadow);
    }
}
