/*
 * Turns a category XML document into a flat list with one entry per outline element, taking its
 * text, URL and key attributes.
 */
package com.quavidex.alicsmart.tunein;

import android.util.Xml;

import com.quavidex.alicsmart.entity.TuninCategoriesEntity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class TuninCategoryParser {

	public List<TuninCategoriesEntity> parseCategories(InputStream is) {
		List<TuninCategoriesEntity> categoriesLst = new ArrayList<TuninCategoriesEntity>();
		String tag = "";
		TuninCategoriesEntity categoriesEntity = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					// Nested outline elements are added as well, in document order; an absent
					// attribute is stored as null.
					if ("outline".equals(tag)) {
						categoriesEntity = new TuninCategoriesEntity();
						categoriesEntity.setName(parser.getAttributeValue(null,
								"text"));
						categoriesEntity.setCategoryUrl(parser
								.getAttributeValue(null, "URL"));
						categoriesEntity.setCategoryKey(parser
								.getAttributeValue(null, "key"));
						categoriesLst.add(categoriesEntity);
					}
					break;
				case XmlPullParser.END_TAG:
					String endTag = parser.getName();
					if (endTag.equals("opml")) {

					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return categoriesLst;
	}

}
