/*
 * Checks the two OPML parsers on one document. TuninXmlParser builds a TuninInfo with a title,
 * folders and stations, while TuninCategoryParser turns every outline into a category. The
 * document holds non-ASCII text and ends in an unclosed outline, so both parsers must keep what
 * they read before the XML breaks off.
 */
package com.quavidex.alicsmart.tunein;

import static org.junit.Assert.assertEquals;

import com.quavidex.alicsmart.bean.TuninInfo;
import com.quavidex.alicsmart.entity.TuninCategoriesEntity;
import com.quavidex.alicsmart.entity.TuninTrackEntity;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TuninParserTest {
    /**
     * One LINK outline, a container holding an audio station and a text outline, then an audio
     * outline cut off mid-attribute.
     */
    private static final String OPML = "<opml><head><title>Müsic</title></head><body>"
            + "<outline type=\"LINK\" text=\"Jazz\" URL=\"http://h/j\" guide_id=\"g1\" key=\"jazz\"/>"
            + "<outline text=\"Stations\" key=\"stations\">"
            + "<outline type=\"audio\" text=\"Radio Süd\" URL=\"http://h/t\" subtext=\"Now\" image=\"http://h/i.png\"/>"
            + "<outline type=\"text\" text=\"No stations\" key=\"none\"/></outline>"
            + "<outline type=\"audio\" text=\"Cut";

    /**
     * The umlauts go in as UTF-8 bytes, so the expected titles match only if the parser decodes
     * them as UTF-8.
     */
    private static ByteArrayInputStream in(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    /** Link outlines become folders, audio outlines stations (also nested), other types nothing; bad XML keeps what was read. */
    @Test
    public void folderReadsLinksAndStations() {
        TuninInfo info = new TuninXmlParser().parseTuninInfo(in(OPML));
        assertEquals("Müsic", info.getTitle());
        // Only the LINK outline becomes a folder; the keyed container does not.
        assertEquals(1, info.getmAlbumList().size());
        assertEquals("Jazz", info.getmAlbumList().get(0).getName());
        assertEquals("http://h/j", info.getmAlbumList().get(0).getAlbumUrl());
        // The one station is the nested Radio Süd; neither the text outline nor the cut-off
        // outline counts.
        assertEquals(1, info.getTrackList().size());
        TuninTrackEntity track = info.getTrackList().get(0);
        assertEquals("Radio Süd", track.getTitle());
        assertEquals("http://h/t", track.getContentUrl());
        assertEquals("Now", track.getSubTitle());
        assertEquals("http://h/i.png", track.getImage());
    }

    /** Every outline at any depth is a category with its text, URL and key. */
    @Test
    public void categoriesReadEveryOutline() {
        List<TuninCategoriesEntity> list = new TuninCategoryParser().parseCategories(in(OPML));
        // The four are Jazz, Stations, Radio Süd and No stations in document order, parent before
        // child; the cut-off outline is not among them.
        assertEquals(4, list.size());
        assertEquals("jazz", list.get(0).getCategoryKey());
        assertEquals("http://h/j", list.get(0).getCategoryUrl());
        assertEquals("Radio Süd", list.get(2).getName());
        assertEquals("none", list.get(3).getCategoryKey());
    }
}
