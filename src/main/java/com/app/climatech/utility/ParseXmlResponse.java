package com.app.climatech.utility;

import android.content.Context;
import android.util.Log;

import com.app.climatech.data.ClimatechPreferences;
import com.app.climatech.database.LanguageHelper;
import com.app.climatech.utility.Language.AppStrings;
import com.app.climatech.utility.Language.LangList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ParseXmlResponse {
    /**
     * Values are written by reflection, so each name attribute or language tag must match a
     * declared field name exactly. Names that do not match are logged and skipped.
     */
    private static final String ROOT_TAG = "Climatech";

    private static final String STRING_TAG = "string";
    private static final String STRING_ARRAY_TAG = "string-array";
    private static final String BRAND_TAG = "brands";
    private static final String BRAND_ITEM_NAME_TAG = "itemname";
    private static final String BRAND_ITEM_ID_TAG = "itemid";
    private static final String VERSION_TAG = "version";

    /**
     * Parsing XML string data and put values in strings class.
     *
     * @param xml
     * @return false when the XML could not be parsed, so nothing was taken from it
     */
    public static boolean parse(String xml, Context context, boolean fromHelp) {
        // Expected layout: a root <Climatech> holding attributed <string>/<string-array> elements,
        // one <version> element, and one attribute-less element per language containing string and
        // string-array children.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Do not expand entity references from the downloaded document
        dbf.setExpandEntityReferences(false);
        AppStrings mAppStrings = AppStrings.getInstance();
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new ByteArrayInputStream(xml.getBytes("utf-8")));
            // Only the first Climatech element is read.
            Node root = doc.getElementsByTagName(ROOT_TAG).item(0);
            NodeList nl = root.getChildNodes();
            for (short i = 0; i < nl.getLength(); i++) {
                Node n = nl.item(i);
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    // Attributed elements are global strings. Elements without attributes are
                    // either <version> or a language block. Any attributed element is expected to
                    // carry "name".
                    if (n.hasAttributes()) {
                        Node x = n.getAttributes().getNamedItem("name");
                        // Parse "string-array" which are mean to store list of items(1,2,3)etc.
                        if (n.getNodeName().equals(STRING_ARRAY_TAG) && !x.getTextContent().equals(BRAND_TAG)) {
                            fillData(AppStrings.class, mAppStrings, x.getTextContent(), parseStringArray(n));
                        }

                        // Parse "string" which are mean to store string data like "cancel".etc
                        else if (n.getNodeName().equals(STRING_TAG)) {
                            fillData(AppStrings.class, mAppStrings, x.getTextContent(), parseString(n));
                        }
                        // Parse Brands data.
                        else if (n.getNodeName().equals(STRING_ARRAY_TAG) && x.getTextContent().equals(BRAND_TAG)) {
                            fillData(AppStrings.class, mAppStrings, x.getTextContent(), parseBrand(n));
                        }
                    } else {
                        /* Here we are parsing all other language data which are mean do store all data of specified language
                         * But if these language are not yet implemented in AppStrings class of
                         * pre built application, then we need to add these new Language into AppStrings class.
                         * Below we check whether these language are already added or not.
                         * If not added in AppStrings class, then we are adding these languages into AppStrings class of running app.
                         */
                        String lang = n.getNodeName();
                        if (lang.contentEquals(VERSION_TAG)) {
                            ClimatechPreferences preferenceobject = ClimatechPreferences.getPreferenceInstance(context);
                            int currentVer = preferenceobject.getXmlVersion();
                            // The version text must be a whole number after trimming.
                            int newver = Integer.parseInt(parseString(n));
                            // When the stored version is at least as new, a call from help returns
                            // true here and leaves the remaining siblings unread. Only elements
                            // before <version> are applied on that path. Other callers keep
                            // parsing.
                            if (currentVer >= newver) {
                                if (fromHelp)
                                    return true;
                            } else {
                                // For a newer version, it records the number and stores the whole
                                // raw document, inserting the first row or updating the existing
                                // one. Later offline starts then skip the bundled asset.
                                preferenceobject.setXmlVersion(Integer.parseInt(parseString(n)));
                                if (LanguageHelper.getInstance(context).count() == 0) {
                                    LanguageHelper.getInstance(context).insertLang(xml);
                                } else {
                                    LanguageHelper.getInstance(context).updatetLang(xml);
                                }
                            }

                        } else {
                            // A fresh LangList per language replaces any earlier entry under the
                            // same tag.
                            LangList listData = new LangList();

                            NodeList childList = n.getChildNodes();
                            for (short x = 0; x < childList.getLength(); x++) {
                                Node xx = childList.item(x);
                                if (xx.getNodeType() == Node.ELEMENT_NODE) {
                                    NamedNodeMap attributes = xx.getAttributes();
                                    Node y = attributes.getNamedItem("name");
                                    if (xx.getNodeName().equals(STRING_ARRAY_TAG)) {
                                        fillData(LangList.class, listData, y.getTextContent(), parseStringArray(xx));
                                    } else if (xx.getNodeName().equals(STRING_TAG)) {
                                        fillData(LangList.class, listData, y.getTextContent(), parseString(xx));
                                    }
                                }
                            }
                            // Whitespace between tags counts as a child node. So <fr> </fr> takes
                            // this branch and stores an empty LangList, while only <fr/> or
                            // <fr></fr> reaches the removal branch.
                            if (childList.getLength() != 0) {
                                mAppStrings.supportedlanguages.put(lang, listData);
                            } else if (childList.getLength() == 0) {
                                    /* this else case is being used to remove the language string
                                     * If inside of any language some text is removed then we will get that tag as empty and come under this else case.
                                     * Here we check whether this language exist in our list of language, if yes then we remove it.
                                     */
                                mAppStrings.supportedlanguages.put(lang, listData);
                                // The language is dropped from the languages list, while its empty
                                // LangList stays in supportedlanguages.
                                for (int k = 0; k < mAppStrings.languages.size(); k++) {
                                    if (mAppStrings.languages.get(k).equals(lang)) {
                                        mAppStrings.languages.remove(k);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached when the whole document was walked. Unknown field names inside fillData do
            // not change the result.
            return true;
        } catch (ParserConfigurationException pce) {
            Log.e("Error: ", pce.getMessage());
        } catch (SAXException se) {
            Log.e("Error: ", se.getMessage());
        } catch (IOException ioe) {
            Log.e("Error: ", ioe.getMessage());
        }
        // False only for parser, SAX or I/O errors.
        return false;
    }

    /**
     * Each element child becomes one BrandObject, with name first and id second. For example,
     * <item><itemid>3</itemid><itemname>A</itemname></item> gives BrandObject("A", "3"). A missing
     * tag leaves that value null.
     */
    private static ArrayList<AppStrings.BrandObject> parseBrand(Node n) {
        ArrayList<AppStrings.BrandObject> list = new ArrayList<AppStrings.BrandObject>();
        NodeList childList = n.getChildNodes();
        for (int i = 0; i < childList.getLength(); i++) {
            Node xx = childList.item(i);
            if (xx.getNodeType() == Node.ELEMENT_NODE) {
                NodeList brandList = xx.getChildNodes();
                String itemname = null, itemId = null;
                for (int j = 0; j < brandList.getLength(); j++) {
                    Node x = brandList.item(j);
                    if (x.getNodeType() == Node.ELEMENT_NODE) {
                        if (x.getNodeName().equals(BRAND_ITEM_ID_TAG)) {
                            itemId = x.getTextContent();
                        } else if (x.getNodeName().equals(BRAND_ITEM_NAME_TAG)) {
                            itemname = x.getTextContent();
                        }
                    }
                }
                list.add(new AppStrings.BrandObject(itemname, itemId));
            }
        }
        return list;
    }

    /**
     * Keeps the untrimmed text of each element child, in document order. Loose text between items
     * is ignored.
     */
    private static ArrayList<String> parseStringArray(Node n) {
        ArrayList<String> list = new ArrayList<String>();
        NodeList childList = n.getChildNodes();
        for (int i = 0; i < childList.getLength(); i++) {
            Node xx = childList.item(i);
            if (xx.getNodeType() == Node.ELEMENT_NODE) {
                list.add(childList.item(i).getTextContent());
            }
        }
        return list;
    }

    private static String parseString(Node n) {
        // getTextContent includes the text of nested elements, so the whole subtree's text comes
        // back trimmed.
        return n.getTextContent().trim();
    }

    /**
     * Filling the value in AppStrings class.
     *
     * @param cls
     * @param o
     * @param field
     * @param nodeContent
     */
    private static void fillData(Class cls, Object o, String field, Object nodeContent) {
        try {
            // getDeclaredField finds only fields declared on cls itself, not inherited ones. The
            // value must be assignable to the field's type. Any failure is logged and the value
            // dropped.
            Field f1 = cls.getDeclaredField(field);
            f1.set(o, nodeContent);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
