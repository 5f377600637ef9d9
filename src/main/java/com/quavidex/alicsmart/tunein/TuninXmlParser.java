/*
 * Reads a browse or search XML response into one TuninInfo: the title element's text becomes the
 * title, outline elements of type audio become track entries and those of type link become album
 * entries. Parsing is a single forward pass with a pull parser, so nested outlines land in the two
 * lists in document order and their nesting is lost.
 */
package com.quavidex.alicsmart.tunein;

import android.util.Xml;

import com.quavidex.alicsmart.bean.TuninInfo;
import com.quavidex.alicsmart.entity.TuninAlbumEntity;
import com.quavidex.alicsmart.entity.TuninTrackEntity;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class TuninXmlParser {

    /**
     * Always returns a TuninInfo, never null; on a parse error it holds whatever was read up to
     * that point.
     */
    public TuninInfo parseTuninInfo(InputStream is) {
        TuninInfo mTuninInfo = new TuninInfo();

        TuninTrackEntity mTrack = null;
        TuninAlbumEntity mAlbum = null;

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if ("title".equals(tag)) {
                            // Steps onto the text event so getText returns the title; the loop's
                            // own next then moves past it. A later title element overwrites an
                            // earlier one.
                            parser.next();
                            mTuninInfo.setTitle(parser.getText());
                        } else if ("outline".equals(tag)) {
                            String type = parser.getAttributeValue(null, "type");
                            // Type matching ignores case, and outlines of any other type or with
                            // no type are skipped.
                            if ("audio".equalsIgnoreCase(type)) {

                                mTrack = new TuninTrackEntity();
                                // The type is stored as written, so Audio stays Audio, and any
                                // absent attribute is stored as null.
                                mTrack.setType(parser.getAttributeValue(null, "type"));
                                mTrack.setTitle(parser.getAttributeValue(null, "text"));
                                mTrack.setContentUrl(parser.getAttributeValue(null, "URL"));
                                mTrack.setBitrate(parser.getAttributeValue(null, "bitrate"));
                                mTrack.setReliability(parser.getAttributeValue(null, "reliability"));
                                mTrack.setGuideId(parser.getAttributeValue(null, "guide_id"));
                                mTrack.setSubTitle(parser.getAttributeValue(null, "subtext"));
                                mTrack.setGenreId(parser.getAttributeValue(null, "genre_id"));
                                mTrack.setFormat(parser.getAttributeValue(null, "formats"));
                                mTrack.setShowId(parser.getAttributeValue(null, "show_id"));
                                mTrack.setItem(parser.getAttributeValue(null, "item"));
                                mTrack.setImage(parser.getAttributeValue(null, "image"));
                                mTrack.setCurrentTrack(parser.getAttributeValue(null, "current_track"));
                                mTrack.setPlayingId(parser.getAttributeValue(null, "now_playing_id"));
                                mTrack.setPresetId(parser.getAttributeValue(null, "preset_id"));

                                // Entries are appended to the lists TuninInfo hands out, so those
                                // lists must already exist and accept additions.
                                mTuninInfo.getTrackList().add(mTrack);
                            } else if ("link".equalsIgnoreCase(type)) {

                                mAlbum = new TuninAlbumEntity();
                                mAlbum.setName(parser.getAttributeValue(null, "text"));
                                mAlbum.setAlbumUrl(parser.getAttributeValue(null, "URL"));
                                // The guide_id attribute serves as the album id here, the same
                                // attribute tracks keep as guideId.
                                mAlbum.setAlbumId(parser.getAttributeValue(null, "guide_id"));

                                mTuninInfo.getmAlbumList().add(mAlbum);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("opml")) {

                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mTuninInfo;
    }
}
