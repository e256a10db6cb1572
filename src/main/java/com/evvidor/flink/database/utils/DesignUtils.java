/*
 * Turns a customer's design XML into display text for headers and list items, along with sort
 * options and status icons chosen by rules. loadDesign caches one DesignLoader per customer
 * number, design type and subtype, obtained from DesignDAO. The DesignLoader constructor parses
 * the XML once into locale-keyed content maps, a locale-keyed sorting map and an icon
 * configuration. Rendering picks the content for the device language, fills its format
 * placeholders from a model's public fields or an additionalInfo map, and applies translation and
 * date, time, number or boolean formatting. The result is either parsed as HTML or handed as raw
 * markup to a WebView or TextView. The formatters and the loader cache are static state that
 * clearDesignLoaderCache and clearFormattingCaches rebuild.
 */
package com.evvidor.flink.database.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.DesignDTO;
import com.evvidor.flink.dao.DesignDAO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.utils.BitmapHelper;
import com.evvidor.flink.utils.URLImageParser;
import com.evvidor.flink.utils.XMLParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static holder for the shared caches, constants, loader factory methods and nested model types;
 * it declares no instance fields.
 */
public class DesignUtils
{
	/**
	 * Default formats used when a date or time field has no DateFormat attribute; they are created
	 * with the default locale and replaced by updateDefaultDateTimeFormats. Both are public and
	 * non-final, so any code may swap them.
	 */
	public static DateFormat DATE_FORMAT = DateFormat.getDateInstance( DateFormat.LONG );
	public static DateFormat TIME_FORMAT = DateFormat.getTimeInstance( DateFormat.SHORT );


	/**
	 * Element names whose blocks fill the header and list item content maps; each such element may
	 * carry a locale attribute.
	 */
	private static final String TAG_HEADER = "header";
	private static final String TAG_LIST_ITEM = "list_item";

	private static final String TAG_TITLE = "title";
	private static final String TAG_SORTINGS = "sortings";
	private static final String TAG_SORTING = "sorting";
	private static final String TAG_COLUMN = "column";
	private static final String TAG_CONTENT = "content";
	private static final String TAG_VALIDATION = "validation";
	private static final String TAG_VALIDATION_ITEM = "validation_item";
	private static final String TAG_VALIDATION_ITEMS = "validation_items";
	private static final String TAG_CONTENT_BEGIN = "content_begin";
	private static final String TAG_CONTENT_END = "content_end";
	private static final String TAG_CONTENT_DELIMETER = "content_delimeter";
	private static final String TAG_FIELDS = "fields";

	private static final String TAG_ICONS = "icons";

	/**
	 * Element names inside the first icons block read by parseIcons; equal, greaterthan and
	 * lessthan also become the operator strings stored on IconValue and compared in
	 * setItemIncludedIcons.
	 */
	private static final String TAG_ICON_MAXSHOWN = "maxshown";
	private static final String TAG_ICON_ICONHEIGHT = "iconheight";
	private static final String TAG_ICON_ICONWIDTH = "iconwidth";
	private static final String TAG_ICON_FIELDS = "fields";
	private static final String TAG_ICON_FIELD = "field";
	private static final String TAG_ICON_NAME = "name";
	private static final String TAG_ICON_DEFAULT = "default";
	private static final String TAG_ICON_EQUAL = "equal";
	private static final String TAG_ICON_GREATERTHAN = "greaterthan";
	private static final String TAG_ICON_LESSTHAN = "lessthan";
	private static final String TAG_ICON_ICONID = "iconid";
	private static final String TAG_ICON_VALUE = "value";



	/**
	 * Attribute names on design and field elements; format selects the date, time, number or
	 * boolean branch in formatContent, and DateFormat or DecimalFormat holds the pattern for that
	 * branch.
	 */
	private static final String ATTRIBUTE_TYPE = "type";
	private static final String ATTRIBUTE_LOCALE = "locale";
	private static final String ATTRIBUTE_TRANSLATE = "translate";
	private static final String ATTRIBUTE_FORMAT = "format";
	private static final String ATTRIBUTE_FORMAT_DATE = "date";
	private static final String ATTRIBUTE_FORMAT_TIME = "time";
	private static final String ATTRIBUTE_FORMAT_NUMBER = "number";
	private static final String ATTRIBUTE_FORMAT_BOOLEAN = "boolean";
	private static final String ATTRIBUTE_DATEFORMAT = "DateFormat";
	private static final String ATTRIBUTE_DECIMALFORMAT = "DecimalFormat";

	private static final String ATTRIBUTE_VALIDATION_NAME = "name";

	/**
	 * Fixed English output of the boolean format, regardless of locale and of the translate
	 * attribute, because translation runs before formatting.
	 */
	private static final String YES_TEXT = "Yes";
	private static final String NO_TEXT = "No";

	private static final String TAG = "DesignUtils";

	/**
	 * Holds one loader per key built in loadDesign. A null loader returned by DesignDAO is stored
	 * too, and because the lookup uses containsKey, later calls return that null without asking
	 * again. This map and the two below are plain HashMaps with no locking.
	 */
	private static final Map<String, DesignLoader> Design_LOADER_CACHE = new HashMap<String, DesignLoader>();
	/**
	 * Pattern-to-formatter caches filled lazily by getDecimalFormat and getDateFormat and shared
	 * by every loader.
	 */
	private static final Map<String, DecimalFormat> DECIMALFORMAT_CACHE = new HashMap<String, DecimalFormat>();
	private static final Map<String, DateFormat> DATEFORMAT_CACHE = new HashMap<String, DateFormat>();

	/**
	 * Values written into format arguments: n/a when no source has the field, and - when a source
	 * has it but its value is null. Both are public and non-final.
	 */
	public static String NOT_AVAILABLE = "n/a";
	public static String NULL_VALUE = "-";

	/**
	 * Clears the formatter state as well as the loader cache, so the next loadDesign reads the
	 * design through DesignDAO again.
	 */
	public static void clearDesignLoaderCache()
	{
		clearFormattingCaches();
		Design_LOADER_CACHE.clear();
	}

	/**
	 * Rebuilds the default date and time formats, then drops the cached patterns. DATE_FORMAT,
	 * TIME_FORMAT and newly created DecimalFormat instances therefore pick up the current default
	 * locale, which they capture when constructed. Cached SimpleDateFormat patterns are always
	 * rebuilt with Locale.US.
	 */
	public static void clearFormattingCaches()
	{
		updateDefaultDateTimeFormats();
		DATEFORMAT_CACHE.clear();
		DECIMALFORMAT_CACHE.clear();
	}

	private static void updateDefaultDateTimeFormats()
	{
		DATE_FORMAT = DateFormat.getDateInstance( DateFormat.LONG );
		TIME_FORMAT = DateFormat.getTimeInstance( DateFormat.SHORT );
	}

	/**
	 * Returns the cached loader for a customer and design type, asking DesignDAO with a null
	 * subtype on the first call. Example: customer 42 and type job give the key cn_42_dt_job. The
	 * three-argument form with a null subtype builds cn_42_dt_job_st_null instead, so the two
	 * forms never share an entry.
	 */
	public static DesignLoader loadDesign(long customerNo, String designType)
	{
		String key = "cn_"+customerNo+"_dt_"+designType;
		DesignLoader result;
		if (Design_LOADER_CACHE.containsKey( key )) {
			result = Design_LOADER_CACHE.get( key );
		} else {
			result  = DesignDAO.getDesignLoader( customerNo, designType, null );
			Design_LOADER_CACHE.put( key, result );
		}
		return result;
	}

	/**
	 * Same caching, with the subtype appended to the key and passed through to DesignDAO.
	 */
	public static DesignLoader loadDesign(long customerNo, String designType, String subType)
	{
		String key = "cn_"+customerNo+"_dt_"+designType+"_st_"+subType;
		DesignLoader result;
		if (Design_LOADER_CACHE.containsKey( key ))
		{
			result = Design_LOADER_CACHE.get( key );
		}
		else
		{
			result  = DesignDAO.getDesignLoader( customerNo, designType, subType );
			Design_LOADER_CACHE.put( key, result );
		}
		return result;
	}

	/**
	 * Builds HTML debug text in four steps. First an Additional info block of key=value lines in
	 * the map's iteration order. Then a Model block with every public field read by reflection,
	 * where a field that cannot be read shows the exception text. Both blocks are wrapped in small
	 * tags, and content goes in front. Example: content X, map {a=1} and a null model give X, two
	 * breaks, then <small><b>Additional info:</b><br>a=1</small>.
	 */
	private static String getDebugContent(String content, Object model, Map<String, String> additionalInfo)
	{
		StringBuilder sb = new StringBuilder();
		if (additionalInfo != null)
		{
			if (sb.length() > 0) sb.append( "<br>\n<br>\n" );
			sb.append( "<b>Additional info:</b>" );
			for (String fieldName: additionalInfo.keySet())
			{
				String fieldValue = additionalInfo.get( fieldName );
				sb.append( "<br>\n" );
				sb.append( fieldName );
				sb.append( "=" );
				sb.append( fieldValue );
			}
		}

		if (model != null)
		{
			if (sb.length() > 0) sb.append( "<br>\n<br>\n" );
			sb.append( "<b>Model:</b>" );
			// getFields lists public fields only, including inherited public ones; private and
			// protected fields are not shown.
			for (Field field: model.getClass().getFields())
			{
				String fieldName = field.getName();
				String fieldValue;
				try
				{
					fieldValue = String.valueOf( field.get( model ));
				}
				catch (Exception ex)
				{
					fieldValue = String.valueOf( ex );
				}
				sb.append( "<br>\n" );
				sb.append( fieldName );
				sb.append( "=" );
				sb.append( fieldValue );
			}
		}

		// The small wrapper is added only when at least one block was written, so a null map and a
		// null model leave just the content.
		if (sb.length() > 0)
		{
			sb.append( "</small>" );
			sb.insert( 0, "<small>" );
		}

		// Null or empty content leaves the debug blocks alone; otherwise the content leads,
		// followed by two breaks only when blocks exist.
		if (content != null  &&  content.length() > 0)
		{
			if (sb.length() > 0 ) sb.insert( 0,  "<br>\n<br>\n" );
			sb.insert( 0, content );
		}

		return sb.toString();
	}

	/**
	 * Loader with empty maps that renders only its message plus a debug dump of the model and
	 * additional info, for both header and list item. Its sorting calls do nothing or return null,
	 * so callers must cope with a null sorting list.
	 */
	public static class NullDesignLoader extends DesignLoader
	{

		/**
		 * Set once in the constructor. The Throwable forms append the exception's toString after
		 * an HTML break, and the subtype forms add the subtype.
		 */
		private String message;

		public NullDesignLoader(long cn, String dt){
			this.message = "Design not found. customerNo="+cn+" designType="+dt;
		}

		public NullDesignLoader(long cn, String dt, Throwable t){
			this.message = "Invalid design. customerNo="+cn+" designType="+dt+"<br>\n"+t;
		}

		public NullDesignLoader(long cn, String dt, String st){
			this.message = "Design not found. customerNo="+cn+" designType="+dt+" subType="+st;
		}

		public NullDesignLoader(long cn, String dt, String st, Throwable t){
			this.message = "Invalid design. customerNo="+cn+" designType="+dt+" subType="+st+"<br>\n"+t;
		}

		/**
		 * Parses the message and dump as HTML with the single-argument Html.fromHtml; getListItem
		 * below returns the same output.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public Spanned getHeader(Object model, Map<String, String> additionalInfo)
		{
			String content = getDebugContent( message, model, additionalInfo );

			return Html.fromHtml(content);
		}

		@SuppressWarnings("deprecation")
		@Override
		public Spanned getListItem(Object model, Map<String, String> additionalInfo)
		{
			String content = getDebugContent( message, model, additionalInfo );

			return Html.fromHtml(content);
		}

		/**
		 * There is no sorting to store, so the index is ignored and nothing is written through
		 * DesignDAO.
		 */
		@Override
		public void setCurrentSorting(int pos) {
		}

		@Override
		public List<Sorting> getSortings()
		{
			return null;
		}

		@Override
		public Sorting getCurrentSorting()
		{
			return null;
		}

	}

	/**
	 * One entry of a sortings block. column is matched against the stored current sorting, title
	 * is the label, and type comes from the sorting element's type attribute.
	 */
	public static class Sorting
	{
		public String column;
		public String title;
		public String type;
	}

	/**
	 * One icon rule. operator is equal, greaterthan or lessthan as set by parseIcons, and
	 * setItemIncludedIcons also accepts mustread. value is compared with the field's text, and
	 * iconid is the file name looked up in the Icon directory.
	 */
	public static class IconValue{
		public String value;
		public String iconid;
		public String operator;
	}

	/**
	 * All rules for one additionalInfo key; defaultIconid is used when none of them matched,
	 * unless it is -1.
	 */
	public static class IconField{
		public String fieldname;
		public List<IconValue> iconValues;
		public String defaultIconid;
	}

	/**
	 * Icon settings kept as raw strings. setItemIncludedIcons parses maxShown, iconHeight and
	 * iconWidth with Integer.valueOf, so non-numeric text throws there. Null sizes fall back to 64
	 * dip, and a null maxShown falls back to 0, which shows no icons.
	 */
	public static class IconContent{
		public String maxShown;
		public String iconHeight;
		public String iconWidth;
		public List<IconField> iconFields;
	}

	public static class IconImg
	{
		public String name;
		public String width;
		public String height;
	}

	/**
	 * Parsed form of one design XML, with rendering, sorting and icon helpers. The DTO constructor
	 * parses everything once; after that, rendering only reads the maps, while setCurrentSorting
	 * changes currentSorting and writes it through DesignDAO. The no-argument constructor leaves
	 * every map empty, and NullDesignLoader inherits that state.
	 */
	public static class DesignLoader
	{
		private static final String CRASH = "CRASH";

		/**
		 * Keyed by the lower-cased locale attribute; a later element with the same locale replaces
		 * an earlier one.
		 */
		private Map<String, DesignContent> headerContentMap;
		private Map<String, DesignContent> listItemContentMap;
		private Map<String, List<Sorting>> sortingMap;

		/**
		 * Public field, replaced as a whole by parseIcons only when the XML has an icons block
		 * with a fields child; otherwise it keeps the empty IconContent from the constructor.
		 */
		public IconContent iconsMap;

		public DesignLoader()
		{
			headerContentMap = new HashMap<String, DesignContent>();
			listItemContentMap = new HashMap<String, DesignContent>();
			sortingMap = new HashMap<String, List<Sorting>>();

			iconsMap = new IconContent();
		}

		/**
		 * Takes the row id and the stored sorting column from the DTO, then parses the XML once.
		 * The header, list item, sorting and icon steps each fill their own field from the same
		 * Document, so none depends on another having run.
		 */
		public DesignLoader(DesignDTO designDTO)
		{
			headerContentMap = new HashMap<String, DesignContent>();
			listItemContentMap = new HashMap<String, DesignContent>();
			sortingMap = new HashMap<String, List<Sorting>>();
			iconsMap = new IconContent();
			designRowId = designDTO.rowId;
			currentSorting = designDTO.sorting;
			Document document = XMLParser.getDomElement( designDTO.designXml );
			parse( document, TAG_HEADER, headerContentMap );
			parse( document, TAG_LIST_ITEM, listItemContentMap );
			parseSorting( document );

			parseIcons( document );
		}

		/**
		 * Exposes and replaces the list item map directly; a replaced map is what getListItem and
		 * the list item renderers use from then on.
		 */
		public Map<String, DesignContent> GetListItemContent(){
			return listItemContentMap;
		}
		public void setListItemContentMap(Map<String, DesignContent> sortingmap) {
			this.listItemContentMap = sortingmap;
		}
		/**
		 * Row id of the stored design, used as the key when setCurrentSorting persists the chosen
		 * column.
		 */
		public long designRowId;

		/**
		 * Each sortings element at any depth becomes a list of Sorting in document order, stored
		 * under its lower-cased locale. Example: a sortings block with locale DE and two sorting
		 * children yields key de with two entries.
		 */
		private void parseSorting(Document document)
		{
			NodeList sortingsNodes = document.getElementsByTagName( TAG_SORTINGS );
			for (int sciSubTypesIdx = 0; sciSubTypesIdx < sortingsNodes.getLength(); sciSubTypesIdx++)
			{
				Node node = sortingsNodes.item( sciSubTypesIdx );
				if (node instanceof Element)
				{
					Element element = (Element) node;
					String locale = element.getAttribute( ATTRIBUTE_LOCALE );
					// Under the DOM API, getAttribute returns an empty string for a missing
					// attribute, so blocks without a locale land under the empty key that the
					// lookups use as their second choice.
					if (locale != null) locale = locale.toLowerCase( Locale.ENGLISH );

					List<Sorting> sortings = new ArrayList<Sorting>();

					NodeList sortingNodes = element.getElementsByTagName( TAG_SORTING );
					for (int sciIdx = 0; sciIdx < sortingNodes.getLength(); sciIdx++)
					{
						Node sortingNode = sortingNodes.item( sciIdx );
						if (sortingNode instanceof Element)
						{
							Element sortingElement = (Element) sortingNode;
							Sorting sorting = new Sorting();

							sorting.type = sortingElement.getAttribute( ATTRIBUTE_TYPE );
							sorting.title = XMLParser.getValue( sortingElement, TAG_TITLE );
							sorting.column = XMLParser.getValue( sortingElement, TAG_COLUMN );

							sortings.add( sorting );
						}
					}
					sortingMap.put( locale, sortings );
				}
			}
		}

		/**
		 * Builds one DesignContent per matching element: its content text, its field list and its
		 * validation block, stored under the lower-cased locale. Only the first fields element
		 * inside is used. Only its children for which XMLParser.getElementValue gives non-empty
		 * text become fields, kept in order with their attributes. That order is the argument
		 * order for the content format string. Without a fields element, designFields stays null.
		 */
		private void parse(Document d, String tag, Map<String, DesignContent> contentMap)
		{
			NodeList header = d.getElementsByTagName( tag );
			for (int mappingIdx = 0; mappingIdx < header.getLength(); mappingIdx++)
			{
				Node node = header.item( mappingIdx );
				if (node instanceof Element)
				{
					Element element = (Element) node;

					String locale = element.getAttribute( ATTRIBUTE_LOCALE );
					if (locale != null) locale = locale.toLowerCase( Locale.ENGLISH );
					DesignContent content = new DesignContent();
					content.content = XMLParser.getValue( element, TAG_CONTENT );

					Node fields = element.getElementsByTagName( TAG_FIELDS ).item( 0 );
					if (fields != null)
					{
						content.designFields = new ArrayList<DesignField>();
						for (int fi = 0; fi < fields.getChildNodes().getLength(); fi++)
						{
							Node field = fields.getChildNodes().item( fi );
							String name = XMLParser.getElementValue( field );
							if (name.length() > 0)
							{
								DesignField designField = new DesignField( name );
								designField.attributes = XMLParser.getElementAttributes( field );
								content.designFields.add( designField );
							}
						}
					}

					// Null when the element has no validation descendant.
					content.validation = parseValidation( element );

					contentMap.put( locale, content );
				}
			}
		}

		/**
		 * Reads the first validation element under the given element: the begin, delimiter and end
		 * strings, plus a map from each validation_item's name attribute to its text. Items
		 * without a name are skipped, and a repeated name keeps the last text.
		 */
		private Validation parseValidation(Element e)
		{
			NodeList validationNodes = e.getElementsByTagName( TAG_VALIDATION );
			Node validationNode = validationNodes.item( 0 );
			if (validationNode instanceof Element)
			{
				Element element = (Element) validationNode;

				Validation v = new Validation();
				v.items = new HashMap<String, String>();
				v.contentBegin = XMLParser.getValue( element, TAG_CONTENT_BEGIN );
				v.contentDelimeter = XMLParser.getValue( element, TAG_CONTENT_DELIMETER );
				v.contentEnd = XMLParser.getValue( element, TAG_CONTENT_END );

				Node validationItems = element.getElementsByTagName( TAG_VALIDATION_ITEMS ).item( 0 );
				if (validationItems != null)
				{
					for (int i = 0; i < validationItems.getChildNodes().getLength(); i++)
					{
						Node validationItem = validationItems.getChildNodes().item( i );
						// Only direct children named validation_item count; whitespace text and
						// other children are passed over.
						if (TAG_VALIDATION_ITEM.equals( validationItem.getNodeName() ))
						{
							Element vie = (Element) validationItem;
							if (vie.hasAttribute( ATTRIBUTE_VALIDATION_NAME ))
							{
								String name = vie.getAttribute( ATTRIBUTE_VALIDATION_NAME );
								String value = XMLParser.getElementValue( vie );
								v.items.put( name, value );
							}
						}
					}
				}
				return v;
			}
			else
			{
				return null;
			}

		}

		/**
		 * Reads the first icons element: three size settings, then one IconField for each element
		 * child of its first fields element, with its name and rules. Rules are collected by
		 * operator, all equal ones first, then greaterthan, then lessthan, whatever their order in
		 * the XML. The first default element gives the fallback icon. Descendant lookups also pick
		 * up rules nested deeper inside a field element.
		 */
		private void parseIcons(Document d)
		{
			NodeList headerval = d.getElementsByTagName(TAG_ICONS);
			Node iconNode = headerval.item( 0 );
			if (iconNode instanceof Element){
				Element iconsEl = (Element) iconNode;

				// Built in a local and published to the field at the end, so an icons block
				// without fields leaves the earlier value in place.
				IconContent iconsMap = new IconContent();

				iconsMap.maxShown = XMLParser.getValue(iconsEl,TAG_ICON_MAXSHOWN);
				iconsMap.iconHeight = XMLParser.getValue(iconsEl,TAG_ICON_ICONHEIGHT);
				iconsMap.iconWidth = XMLParser.getValue(iconsEl,TAG_ICON_ICONWIDTH);

				iconsMap.iconFields = new ArrayList<IconField>();

				NodeList iconListNode =iconsEl.getElementsByTagName(TAG_ICON_FIELDS);
				Node iconFieldsNode = iconListNode.item(0);
				if (iconFieldsNode != null)
				{
					for (int mappingIdx = 0; mappingIdx < iconFieldsNode.getChildNodes().getLength(); mappingIdx++)
					{
						Node fieldnode = iconFieldsNode.getChildNodes().item(mappingIdx);
						IconField iconField;
						if (fieldnode instanceof Element)
						{
							Element fieldEl = (Element) fieldnode;
							iconField = new IconField();
							iconField.fieldname =XMLParser.getValue(fieldEl,TAG_ICON_NAME);
							iconField.iconValues = new ArrayList<IconValue>();

							NodeList equalNodes = fieldEl.getElementsByTagName(TAG_ICON_EQUAL);
							for(int i = 0; i<equalNodes.getLength();i++){
								Node nd = equalNodes.item(i);
								if(nd instanceof Element){
									Element nel = (Element)nd;
									IconValue iconv = new IconValue();
									iconv.operator = TAG_ICON_EQUAL;
									iconv.value = XMLParser.getValue(nel,TAG_ICON_VALUE);
									iconv.iconid = XMLParser.getValue(nel,TAG_ICON_ICONID);
									iconField.iconValues.add(iconv);
								}
							}

							equalNodes = fieldEl.getElementsByTagName(TAG_ICON_GREATERTHAN);
							for(int i = 0; i<equalNodes.getLength();i++){
								Node nd = equalNodes.item(i);
								if(nd instanceof Element){
									Element nel = (Element)nd;
									IconValue iconv = new IconValue();
									iconv.operator = TAG_ICON_GREATERTHAN;
									iconv.value = XMLParser.getValue(nel,TAG_ICON_VALUE);
									iconv.iconid = XMLParser.getValue(nel,TAG_ICON_ICONID);
									iconField.iconValues.add(iconv);
								}
							}

							equalNodes = fieldEl.getElementsByTagName(TAG_ICON_LESSTHAN);
							for(int i = 0; i<equalNodes.getLength();i++){
								Node nd = equalNodes.item(i);
								if(nd instanceof Element){
									Element nel = (Element)nd;
									IconValue iconv = new IconValue();
									iconv.operator = TAG_ICON_LESSTHAN;
									iconv.value = XMLParser.getValue(nel,TAG_ICON_VALUE);
									iconv.iconid = XMLParser.getValue(nel,TAG_ICON_ICONID);
									iconField.iconValues.add(iconv);
								}
							}

							equalNodes = fieldEl.getElementsByTagName(TAG_ICON_DEFAULT);
							iconField.defaultIconid = null;
							Node deNd = equalNodes.item(0);
							if(deNd != null){
								iconField.defaultIconid = XMLParser.getValue((Element)deNd,TAG_ICON_ICONID);
							}

							iconsMap.iconFields.add(iconField);
						}

					}

					this.iconsMap = iconsMap;

				}
			}
		}

		/**
		 * Renders the header content as an HTML-parsed Spanned, using formatContent.
		 */
		public Spanned getHeader(Object model, Map<String, String> additionalInfo)
		{
			return formatContent(headerContentMap, model, additionalInfo);
		}

		/**
		 * Fills the placeholders the same way but returns the markup unparsed, for callers that
		 * pass it to a WebView or to their own Html.fromHtml call.
		 */
		public Spanned getHeaderRaw(Context context, Object model, Map<String, String> additionalInfo, ArrayList<Object> items) {
			return formatContentRaw(context,headerContentMap, model, additionalInfo, items);
		}


		/**
		 * Prefixes the app's external Icon directory when that exists as a directory; otherwise
		 * returns imgpath unchanged. Called with an empty name, it yields the directory path with
		 * a trailing slash, which is used as the WebView base URL.
		 */
		private String iconpath(Context context , String imgpath){
			String iconpath = "";
			File iconDir = new File(context.getExternalFilesDir("Icon"), "");
			if (iconDir.isDirectory())
			{
				iconpath = iconDir.getPath() + "/";
			}

			String newimgsrc = iconpath+imgpath;

			return newimgsrc;
		}

		/**
		 * Rewrites one img tag whose src carries width and height as a query into plain
		 * attributes. Example: <img src="book?width=32&height=32"> becomes <img src="book"
		 * width=32 height=32>. A tag without a query returns an empty string, which convertImgsrc
		 * treats as "leave unchanged".
		 */
		public String newImgsrc(String imgsrcstring){
			String newimgsrc = "";
			if(imgsrcstring.contains("<img src") && imgsrcstring.contains("?")){
				newimgsrc = imgsrcstring.substring(0, imgsrcstring.indexOf("?"));
				Uri imguri = Uri.parse(imgsrcstring);
				String height = imguri.getQueryParameter("height");
				if (height == null) return "";
				newimgsrc += "\" width="+imguri.getQueryParameter("width");
				// The height parameter still carries the tag's closing quote and bracket, which
				// replaceFirst strips; a query without height yields "" and the tag is left alone.
				newimgsrc += " height="+height.replaceFirst("\">",  "")+">";
			}
			return newimgsrc;
		}

		/**
		 * Walks each <img src ... > span from left to right and replaces every rewritable one with
		 * newImgsrc's output. replace substitutes all identical copies of a tag at once, and the
		 * search resumes from the end position of the tag just handled.
		 */
		public String convertImgsrc(String htmlcontent)
		{
			boolean isFound = true;
			String find = "<img src";
			int startIndex = 0;
			while(isFound){
				int currentIndex1 = htmlcontent.indexOf(find, startIndex);
                // When currentIndex1 is -1, indexOf treats the negative start as 0, but the
                // combined check below still ends the loop.
                int currentIndex2 = htmlcontent.indexOf(">", currentIndex1);
				if(currentIndex1>-1 && currentIndex2>-1){
					String imgsrcstring = htmlcontent.substring(currentIndex1,currentIndex2+1);
					String newimgsrc = newImgsrc(imgsrcstring);
					if(!newimgsrc.isEmpty()){
						htmlcontent = htmlcontent.replace(imgsrcstring,newimgsrc);
					}
					startIndex = currentIndex2;
				}else{
					isFound = false;
				}
			}
			return htmlcontent;
		}

		/**
		 * Reads the quoted value of the first <body bgcolor=...> tag and parses it with
		 * Color.parseColor; for example, <body bgcolor="#FF0000"> gives opaque red. Returns null
		 * when the tag is missing or the value does not parse.
		 */
		public Integer getBgColor(String htmlcontent)
		{
			String find = "<body bgcolor=";
			int startIndex = 0;
			int currentIndex1 = htmlcontent.indexOf(find, startIndex);
			int currentIndex2 = htmlcontent.indexOf(">", currentIndex1);

			// The value 0 marks that no body tag was found and leads to a null result.
			String imgsrcstring = "0";

			if(currentIndex1>-1 && currentIndex2>-1){
				// skip the quotes around the color value
				imgsrcstring = htmlcontent.substring(currentIndex1+find.length()+1,currentIndex2-1);
			}

			if(imgsrcstring.equals("0")){
				return null;
			}
			int mycastcolor = 0;
			try
			{
				mycastcolor = Color.parseColor(imgsrcstring);
				return mycastcolor;
			} catch (Exception ex)
			{
				return null;
			}
		}

        /**
         * Renders the header markup without a model, turns icon query sizes into attributes, and
         * loads the result into the WebView on a transparent background. The icon directory is the
         * base URL, so a relative image name such as book resolves to a file there. Logs the
         * elapsed milliseconds and returns the body background colour, or null.
         */
        public Integer setDesignHeaderIncludedIcons(Context context, TextView titleview, Map<String, String> additionalInfo, WebView wb){
            long tStart = System.currentTimeMillis();

            Spanned hiddenSpan = getHeaderRaw(context,null,additionalInfo, null);
            String htmlcontent = hiddenSpan.toString();

            htmlcontent = convertImgsrc(htmlcontent);

            String baseUrl = "file://" + iconpath(context,"");
            wb.setBackgroundColor(0x00000000);
            wb.loadDataWithBaseURL(baseUrl, htmlcontent, "text/html", "UTF-8","");

            long tEnd = System.currentTimeMillis();
            Log.d("TIMEUSE","---#setDesignHeaderIncludedIcons: " +(tEnd - tStart));

            return getBgColor(htmlcontent);
        }

		/**
		 * TextView form: URLImageParser gets the view, the context and a 48 dip size (96 px at
		 * density 2.0) and serves as the image getter for Html.fromHtml.
		 */
		public void setDesignHeaderIncludedIcons(Context context, TextView titleview, Map<String, String> additionalInfo){
			int pxfic_height = convertDipToPixels(context,48);
			Spanned hiddenSpan = getHeaderRaw(context,null,additionalInfo, null);
			URLImageParser imgParser = new URLImageParser(titleview, context,pxfic_height,null);
			Spanned htmlSpan = Html.fromHtml(hiddenSpan.toString(), imgParser, null);
			titleview.setText(htmlSpan);
		}

		/**
		 * List item counterpart of the TextView header renderer, using the list item content map.
		 */
		@SuppressWarnings("deprecation")
		public void setDesignListItemIncludedIcons(Context context, TextView titleview, Map<String, String> additionalInfo){
			int pxfic_height = convertDipToPixels(context, 48);
			Spanned hiddenSpan = getListItemRaw(context, null, additionalInfo, null);
			URLImageParser imgParser = new URLImageParser(titleview, context, pxfic_height,null);
			Spanned htmlSpan = Html.fromHtml(hiddenSpan.toString(), imgParser, null);
			titleview.setText(htmlSpan);
		}

		/**
		 * Fills either or both targets from one rendering of the list item markup; a null target
		 * is skipped.
		 */
		public void setDesignListItemIncludedIcons(Context context, TextView titleview, Map<String, String> additionalInfo, WebView wb){
			int pxfic_height = convertDipToPixels(context, 48);
			Spanned hiddenSpan = getListItemRaw(context, null, additionalInfo, null);

            if(titleview!=null) {
                URLImageParser imgParser = new URLImageParser(titleview, context, pxfic_height, null);
                Spanned htmlSpan = Html.fromHtml(hiddenSpan.toString(), imgParser, null);
                titleview.setText(htmlSpan);
            }

            if(wb!=null) {
                String htmlcontent = hiddenSpan.toString();
                htmlcontent = convertImgsrc(htmlcontent);

                String baseUrl = "file://" + iconpath(context, "");

                wb.setBackgroundColor(0x00000000);
                wb.loadDataWithBaseURL(baseUrl, htmlcontent, "text/html", "UTF-8", "");
            }

		}

		/**
		 * Replaces the current icon configuration with a fixed one of four fields, each with equal
		 * rules, using size for both width and height; two of the fields also get a default icon.
		 */
		public void TestIconMap(String maxshown,String size){
			iconsMap.maxShown = maxshown;
			iconsMap.iconWidth = size;
			iconsMap.iconHeight = size;
			iconsMap.iconFields = new ArrayList<IconField>();
			IconField field = new IconField();
			field.fieldname = "zip_code";
			field.defaultIconid = null;
			field.iconValues = new ArrayList<IconValue>();
			IconValue iconValue = new IconValue();
			iconValue.value = "8381";
			iconValue.iconid = "book";
			iconValue.operator = "equal";
			field.iconValues.add(iconValue);

			iconValue = new IconValue();
			iconValue.value = "5001";
			iconValue.iconid = "tteesstt";
			iconValue.operator = "equal";

			field.iconValues.add(iconValue);
			iconsMap.iconFields.add(field);

			field = new IconField();
			field.fieldname = "_id";
			field.defaultIconid = null;
			field.defaultIconid = "book";
			field.iconValues = new ArrayList<IconValue>();
			iconValue = new IconValue();
			iconValue.value = "6";
			iconValue.iconid = "book";
			iconValue.operator = "equal";
			field.iconValues.add(iconValue);
			iconValue = new IconValue();
			iconValue.value = "7";
			iconValue.iconid = "tteesstt";
			iconValue.operator = "equal";
			field.iconValues.add(iconValue);

			iconValue = new IconValue();
			iconValue.value = "61";
			iconValue.iconid = "tteesstt";
			iconValue.operator = "equal";
			field.iconValues.add(iconValue);

			iconsMap.iconFields.add(field);

			field = new IconField();
			field.fieldname = "stop_type";
			field.defaultIconid = null;
			field.iconValues = new ArrayList<IconValue>();
			iconValue = new IconValue();
			iconValue.value = "1654";
			iconValue.iconid = "book";
			iconValue.operator = "equal";
			field.iconValues.add(iconValue);
			iconValue = new IconValue();
			iconValue.value = "1655";
			iconValue.iconid = "tteesstt";
			iconValue.operator = "equal";
			field.iconValues.add(iconValue);

			iconsMap.iconFields.add(field);

			field = new IconField();
			field.fieldname = "X_id";
			field.defaultIconid = null;
			field.defaultIconid = "tteesstt";
			field.iconValues = new ArrayList<IconValue>();
			iconValue = new IconValue();
			iconValue.value = "6";
			iconValue.iconid = "book";
			iconValue.operator = "equal";
			field.iconValues.add(iconValue);
			iconValue = new IconValue();
			iconValue.value = "7";
			iconValue.iconid = "tteesstt";
			iconValue.operator = "equal";
			field.iconValues.add(iconValue);

			iconsMap.iconFields.add(field);
		}

		/**
		 * Chooses icons from additionalInfo and stacks them vertically in the view's
		 * linearLayoutPic container. Every rule of each IconField is tested. equal compares text;
		 * a #MUSTREAD rule matches whenever there is an attachment and the field is present and
		 * non-null; greaterthan and lessthan compare as int; mustread compares text. A field with
		 * no match adds its default icon unless that is -1. At most maxShown icons are decoded at
		 * the configured size, and a file that fails to decode is skipped.
		 */
		public void setItemIncludedIcons(Context localcontext, View localv,  Map<String, String> additionalInfo, boolean isHasAttachment) {
			if (iconsMap == null) return;

			int pxfic_maxshown = 0;
			if(iconsMap != null && iconsMap.maxShown != null){
				pxfic_maxshown = Integer.valueOf(iconsMap.maxShown);
			}

			int fic_height = 64;

			if(iconsMap != null && iconsMap.iconHeight != null){
				fic_height = Integer.valueOf(iconsMap.iconHeight);
			}

			int fic_width = 64;
			if(iconsMap != null && iconsMap.iconWidth != null){
				fic_width = Integer.valueOf(iconsMap.iconWidth);
			}

			// Sizes are given in dip; for example, 32 at density 2.0 becomes 64 px.
			int pxfic_width = convertDipToPixels(localcontext,fic_width);
			int pxfic_height = convertDipToPixels(localcontext,fic_height);

			List<String> aryIconId = new ArrayList<String>();
			if(iconsMap != null && iconsMap.iconFields !=null){
				for(int i=0; i< iconsMap.iconFields.size();i++){
					IconField field = iconsMap.iconFields.get(i);
					String fieldName = field.fieldname;
					boolean fistMatchIcon = false;
					// Every matching rule adds its icon, so one field can contribute several
					// icons, in rule order.
					for(int j=0;j<field.iconValues.size();j++){
						IconValue iconValue = field.iconValues.get(j);
						if(iconValue.operator.equals("equal")){
							if(additionalInfo != null && additionalInfo.containsKey(fieldName)){
								if(additionalInfo.get(fieldName)!=null){
									if(additionalInfo.get(fieldName).equals(iconValue.value)){
										aryIconId.add(iconValue.iconid);
										fistMatchIcon = true;
									}
								}
							}
							if(isHasAttachment == true && additionalInfo!= null && additionalInfo.containsKey(fieldName) && additionalInfo.get(fieldName)!=null && iconValue.value.equals("#MUSTREAD")){
								aryIconId.add(iconValue.iconid);
								fistMatchIcon = true;
							}
						}else if(iconValue.operator.equals("greaterthan")){
							if(additionalInfo != null && additionalInfo.containsKey(fieldName)){
								// Integer.parseInt throws NumberFormatException for a null or
								// non-numeric value; nothing here catches it, so it reaches the
								// caller.
								if(Integer.parseInt(additionalInfo.get(fieldName)) > Integer.parseInt(iconValue.value)){
									aryIconId.add(iconValue.iconid);
									fistMatchIcon = true;
								}
							}
						}else if(iconValue.operator.equals("lessthan")){
							if(additionalInfo != null && additionalInfo.containsKey(fieldName)){
								if(Integer.parseInt(additionalInfo.get(fieldName)) < Integer.parseInt(iconValue.value)){
									aryIconId.add(iconValue.iconid);
									fistMatchIcon = true;
								}
							}
						}else if(iconValue.operator.equals("mustread")){
							if(additionalInfo != null && additionalInfo.containsKey(fieldName) && additionalInfo.get(fieldName)!=null && additionalInfo.get(fieldName).equals(iconValue.value)){
								aryIconId.add(iconValue.iconid);
								fistMatchIcon = true;
							}
						}
					}
					if(fistMatchIcon == false && field.defaultIconid != null && !field.defaultIconid.equals("-1")){
						aryIconId.add(field.defaultIconid);
					}
				}
			}

			// showmaxshown is the smaller of maxShown and the match count. Example: maxShown 2
			// with three matches gives 2; maxShown 0 gives 0, so nothing is drawn and the
			// container is set to 0 by 0.
			int showmaxshown = pxfic_maxshown;
			if(pxfic_maxshown < aryIconId.size()){
				showmaxshown = pxfic_maxshown;
			}else{
				showmaxshown = aryIconId.size();
			}

			LinearLayout.LayoutParams params;
			// The initial height reserves the icon height plus 6 raw pixels per shown icon, for
			// example (64+6)*2 = 140 px.
			if(pxfic_maxshown>0){
				int totalheight = (pxfic_height+6)*showmaxshown;
				params = new LinearLayout.LayoutParams(pxfic_width,totalheight);
				params.setMargins(6,0,0,0);
			}else{
				params = new LinearLayout.LayoutParams(0,0);
				params.setMargins(0,0,0,0);
			}

			// The container is looked up by id in the row view; when it is missing, images are
			// still decoded but never attached.
			View picsv = localv.findViewById(R.id.linearLayoutPic);

			if(picsv != null){
				picsv.setLayoutParams(params);
				((LinearLayout)picsv).removeAllViewsInLayout();
			}

			String iconpath = "";
			File iconDir = new File(localcontext.getExternalFilesDir("Icon"), "");
			if (iconDir.isDirectory())
			{
				iconpath = iconDir.getPath() + "/";
			}
			int currentpxHeight = 0;
			// The height is recomputed from the bitmaps actually decoded, each adding its own
			// height plus 6 px, so skipped files shrink the container.
			for(int i=0; i< showmaxshown; i++){
				final String iconId = aryIconId.get(i);
				final String imgpath = iconpath+iconId;

				final String imgpath_scale = imgpath;
				int pxfic_width_scale = pxfic_width;
				int pxfic_height_scale = pxfic_height;
				final Bitmap bitmapscale = BitmapHelper.decodeFile(imgpath_scale, pxfic_width_scale, pxfic_height_scale,true);

				if(bitmapscale==null) continue;
				currentpxHeight = currentpxHeight + bitmapscale.getHeight() + 6;

                if(picsv!=null){
                    LinearLayout.LayoutParams currentparams = new LinearLayout.LayoutParams(pxfic_width,currentpxHeight);
                    currentparams.setMargins(6,0,0,0);
                    picsv.setLayoutParams(currentparams);
                }

				final ImageView iv = new ImageView(localcontext);
				iv.setVisibility(View.VISIBLE);
				iv.setImageBitmap(bitmapscale);
                if(picsv!=null) {
                    iv.setPadding(0, 6, 0, 0);
                    ((LinearLayout) picsv).addView(iv);
                }

			}

		}

		/**
		 * Shares the sizing, container and decoding steps of the other setItemIncludedIcons; only
		 * the choice of icons differs.
		 */
		public void setItemIncludedIcons(String iconLink, Context localcontext, View localv, Map<String, String> additionalInfo, boolean isHasAttachment) {
			if (iconsMap == null) return;

			int pxfic_maxshown = 0;
			if(iconsMap != null && iconsMap.maxShown != null){
				pxfic_maxshown = Integer.valueOf(iconsMap.maxShown);
			}

			int fic_height = 64;

			if(iconsMap != null && iconsMap.iconHeight != null){
				fic_height = Integer.valueOf(iconsMap.iconHeight);
			}

			int fic_width = 64;
			if(iconsMap != null && iconsMap.iconWidth != null){
				fic_width = Integer.valueOf(iconsMap.iconWidth);
			}

			int pxfic_width = convertDipToPixels(localcontext,fic_width);
			int pxfic_height = convertDipToPixels(localcontext,fic_height);

			// only "equal" icons of present fields are shown, and only when there is an attachment
			List<String> aryIconId = new ArrayList<String>();
			if(iconsMap != null && iconsMap.iconFields !=null){
				for(int i=0; i< iconsMap.iconFields.size();i++){
					IconField field = iconsMap.iconFields.get(i);
					String fieldName = field.fieldname;
					for(int j=0;j<field.iconValues.size();j++){
						IconValue iconValue = field.iconValues.get(j);
						if(iconValue.operator.equals("equal") && additionalInfo != null && additionalInfo.containsKey(fieldName) && additionalInfo.get(fieldName)!=null && isHasAttachment){
							aryIconId.add(iconValue.iconid);
						}
					}
				}
			}

			int showmaxshown = pxfic_maxshown;
			if(pxfic_maxshown < aryIconId.size()){
				showmaxshown = pxfic_maxshown;
			}else{
				showmaxshown = aryIconId.size();
			}

			LinearLayout.LayoutParams params;
			if(pxfic_maxshown>0){
				int totalheight = (pxfic_height+6)*showmaxshown;
				params = new LinearLayout.LayoutParams(pxfic_width,totalheight);
				params.setMargins(6,0,0,0);
			}else{
				params = new LinearLayout.LayoutParams(0,0);
				params.setMargins(0,0,0,0);
			}

			View picsv = localv.findViewById(R.id.linearLayoutPic);

			if(picsv != null){
				picsv.setLayoutParams(params);
				((LinearLayout)picsv).removeAllViewsInLayout();
			}

			String iconpath = "";
			File iconDir = new File(localcontext.getExternalFilesDir("Icon"), "");
			if (iconDir.isDirectory())
			{
				iconpath = iconDir.getPath() + "/";
			}
			int currentpxHeight = 0;
			for(int i=0; i< showmaxshown; i++){
				final String iconId = aryIconId.get(i);
				final String imgpath = iconpath+iconId;

				final Bitmap bitmapscale = BitmapHelper.decodeFile(imgpath, pxfic_width, pxfic_height,true);

				if(bitmapscale==null) continue;
				currentpxHeight = currentpxHeight + bitmapscale.getHeight() + 6;

                if(picsv!=null){
                    LinearLayout.LayoutParams currentparams = new LinearLayout.LayoutParams(pxfic_width,currentpxHeight);
                    currentparams.setMargins(6,0,0,0);
                    picsv.setLayoutParams(currentparams);
                }

				final ImageView iv = new ImageView(localcontext);
				iv.setVisibility(View.VISIBLE);
				iv.setImageBitmap(bitmapscale);
                if(picsv!=null) {
                    iv.setPadding(0, 6, 0, 0);
                    ((LinearLayout) picsv).addView(iv);
                }

			}

		}

		/**
		 * Decodes the whole file at full size through its file descriptor, with no sampling.
		 * Returns null when the file cannot be opened or decoded, and closes the stream after
		 * decoding.
		 */
		public static Bitmap convertBitmap(String imgpath){
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;                     //Disable Dithering mode
			options.inPurgeable = true;                   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
			options.inInputShareable = true;              //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future

			// A 32 KiB scratch buffer for the decoder.
			options.inTempStorage = new byte[32 * 1024];


			FileInputStream fs = null;
			File file = new File(imgpath);
			try {
				fs = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			Bitmap bmp = null;
			if(fs!=null){
				try {
					bmp = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
				} catch (IOException e) {
					e.printStackTrace();
				} finally{
					if(fs!=null) {
						try {
							fs.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}
			return bmp;
		}

		/**
		 * Same full-size decode as convertBitmap, logged and set on the ImageView; a missing file
		 * sets a null bitmap, which clears the view.
		 */
		private void showImage(final ImageView iv, final String imgpath){
			Log.i("showImage", "loading:" + imgpath);

			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;                     //Disable Dithering mode
			options.inPurgeable = true;                   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
			options.inInputShareable = true;              //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
			options.inTempStorage = new byte[32 * 1024];

			FileInputStream fs = null;
			File file = new File(imgpath);
			try {
				fs = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			Bitmap bmp = null;
			if(fs!=null){
				try {
					bmp = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);

				} catch (IOException e) {
					e.printStackTrace();
				} finally{
					if(fs!=null) {
						try {
							fs.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}
			iv.setImageBitmap(bmp);
		}

		/**
		 * The first pass reads only outWidth and outHeight, and the second decodes with the factor
		 * from calculateInSampleSize, so large files are loaded reduced.
		 */
		public static Bitmap decodeSampledBitmapFromPath(String imgpath, int reqWidth, int reqHeight) {

			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imgpath, options);

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(imgpath, options);
		}

		/**
		 * Example: a 400 by 200 image requested at 100 by 100 is wider than tall, so the factor is
		 * round(200/100) = 2. An image already within both bounds keeps 1.
		 */
		public static int calculateInSampleSize(
				BitmapFactory.Options options, int reqWidth, int reqHeight) {
			// Raw height and width of image
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;

			if (height > reqHeight || width > reqWidth) {

				// Ratio of the shorter side to its requested size
				if(width > height){
					inSampleSize = Math.round((float) height / (float) reqHeight);
				}else{
					inSampleSize = Math.round((float) width / (float) reqWidth);
				}
			}

			return inSampleSize;
		}

		/**
		 * Exact float conversion via TypedValue, whereas convertDipToPixels rounds to an int.
		 */
		public static float dipToPixels(Context context, float dipValue) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
		}

		/**
		 * Scales by the display density and adds 0.5 before truncating, so 48 dip at density 1.5
		 * gives 72.5 and then 72.
		 */
		public static int convertDipToPixels(Context context, float dipValue){
			Resources r = context.getResources();
			int pxfic_height = (int) (dipValue * r.getDisplayMetrics().density + .5f);
			return pxfic_height;
		}

		/**
		 * Renders the list item content as an HTML-parsed Spanned, using formatContent.
		 */
		public Spanned getListItem(Object model, Map<String, String> additionalInfo)
		{
			return formatContent(listItemContentMap, model, additionalInfo);
		}

		public Spanned getListItemRaw(Context context, Object model, Map<String, String> additionalInfo, ArrayList<Object> items) {
			return formatContentRaw(context,listItemContentMap, model, additionalInfo, items);
		}


		/**
		 * Picks the list for the device language, then the list without a locale, then any list in
		 * HashMap iteration order. Returns null when the design has no sortings block. Example:
		 * language de, with only an en block, returns the en list.
		 */
		public List<Sorting> getSortings()
		{
			List<Sorting> sortings = null;
			try
			{
				String locale = Locale.getDefault().getLanguage();
				if (locale != null) locale = locale.toLowerCase( Locale.ENGLISH );
				if (sortingMap.containsKey( locale ))
				{
					sortings = sortingMap.get( locale );
				}
				if (sortings == null  &&  sortingMap.containsKey( "" ))
				{
					sortings = sortingMap.get( "" );
				}
				if (sortings == null  &&  sortingMap.size() > 0)
				{
					sortings = sortingMap.values().iterator().next();
				}
			}
			catch (Exception ex)
			{
				Log.e( TAG, ex.toString(), ex );
			}
			return sortings;
		}

		/**
		 * Compares the stored column name with the column of each sorting for the current language
		 * and returns the first hit. Returns null when nothing is stored or that column is not
		 * offered for this language.
		 */
		public Sorting getCurrentSorting()
		{
			if (currentSorting != null)
			{
				List<Sorting> sortings = getSortings();
				if (sortings != null)
				{
					for (Sorting sorting: sortings)
					{
						if (currentSorting.equals( sorting.column ))
						{
							return sorting;
						}
					}
				}
			}
			return null;
		}

		/**
		 * An index past the end is ignored; otherwise the chosen entry's column is stored and
		 * persisted.
		 */
		public void setCurrentSorting(int index)
		{
			List<Sorting> sortings = getSortings();
			if (sortings != null  &&  index < sortings.size())
			{
				setCurrentSorting( sortings.get( index ).column );
			}
		}

		/**
		 * Column name, first taken from the DTO and compared with Sorting.column.
		 */
		private String currentSorting;

		/**
		 * Updates memory first and then DesignDAO, so later getCurrentSorting calls see the change
		 * without reloading the design.
		 */
		private void setCurrentSorting(String currentSorting)
		{
			this.currentSorting = currentSorting;
			DesignDAO.updateDesignSorting( designRowId, currentSorting );
		}


		/**
		 * Picks the content for the device language with the same fallbacks as getSortings. It
		 * then builds one string argument per design field, taken from a public model field of
		 * that name or else from additionalInfo, and applies the arguments with String.format.
		 * Translation and then formatting follow each field's attributes; validation text is
		 * appended and the whole is parsed as HTML. Any exception yields a debug dump headed
		 * Content not found.
		 */
		@SuppressWarnings("deprecation")
		public static Spanned formatContent(Map<String, DesignContent> contentMap, Object model, Map<String, String> additionalInfo)
		{
			DesignContent content = null;
			try
			{
				String locale = Locale.getDefault().getLanguage();
				if (locale != null) locale = locale.toLowerCase( Locale.ENGLISH );
				if (contentMap.containsKey( locale ))
				{
					content = contentMap.get( locale );
				}
				if (content == null  &&  contentMap.containsKey( "" ))
				{
					content = contentMap.get( "" );
				}
				if (content == null  &&  contentMap.size() > 0)
				{
					content = contentMap.values().iterator().next();
				}

				if (content == null)
				{
					String debugContent = getDebugContent( "Content not found.", model, additionalInfo );
					return Html.fromHtml(debugContent);
				}

				Class c = null;
				List<String> fieldNames = null;
				if (model != null)
				{
					c = model.getClass();
					fieldNames = new ArrayList<String>();
					Field[] fields = c.getFields();
					for (Field field: fields)
					{
						fieldNames.add( field.getName() );
					}
				}
				// A content without a fields element has null designFields, so size() throws and
				// the outer catch returns the debug dump.
				List<DesignField> designFields = content.designFields;
				// Example: content <b>%s</b> %s with fields name and city, a model whose name is
				// Box, and additionalInfo city=Depot give <b>Box</b> Depot.
				String[] params = new String[designFields.size()];
				for (int i = 0; i < designFields.size(); i++)
				{
					try
					{
						DesignField designField = designFields.get( i );
						// The model takes precedence over additionalInfo when both have the name.
						if (model != null  &&  fieldNames.contains( designField.name ))
						{
							Field field = c.getField( designField.name );
							Object value = field.get( model );
							if (value != null)
							{
								params[ i ] = String.valueOf( value );
							}
							else
							{
								params[ i ] = NULL_VALUE;
							}
						}
						else if (additionalInfo != null  &&  additionalInfo.containsKey( designField.name ))
						{
							params[ i ] = additionalInfo.get( designField.name );
							if (params[ i ] == null)
							{
								params[ i ] = NULL_VALUE;
							}
						}

						// A field named * is replaced by a debug dump, whatever the two sources
						// gave.
						if ("*".equals( designField.name ))
						{
							params[ i ] = getDebugContent( "*", c, additionalInfo );
						}

						// Translation runs on the raw value before any formatting, and also on the
						// - placeholder.
						if (params[i] != null  &&  designField.attributes != null  &&  designField.attributes.containsKey( ATTRIBUTE_TRANSLATE ))
						{
							params[i] = TranslationsDAO.getTranslationString( params[i] );
						}

						if (designField.attributes != null  &&  designField.attributes.containsKey( ATTRIBUTE_FORMAT ))
						{
							try
							{
								String formatType = designField.attributes.get( ATTRIBUTE_FORMAT );
								// Formatting skips null, - and blank values; null ones become n/a
								// below.
								if (params[ i ] != null  &&  ! NULL_VALUE.equals( params[i]  )  &&  ! "".equals( params[i].trim() ))
								{
									if (ATTRIBUTE_FORMAT_DATE.equals( formatType ))
									{
										if (designField.attributes.containsKey( ATTRIBUTE_DATEFORMAT ))
										{
											String format = designField.attributes.get( ATTRIBUTE_DATEFORMAT );
											// Values are seconds since the epoch; multiplying by
											// 1000 gives the milliseconds Date expects, so 86400
											// becomes one day after the epoch.
											Date dt = new Date( Long.valueOf( params[ i ] ) * 1000 );
											params[ i ] = getDateFormat( format ).format( dt );
										}
										else
										{
											params[ i ] = DesignUtils.DATE_FORMAT.format( new Date( Long.valueOf( params[ i ] ) * 1000 ) );
										}
									}
									if (ATTRIBUTE_FORMAT_TIME.equals( formatType ))
									{
										if (designField.attributes.containsKey( ATTRIBUTE_DATEFORMAT ))
										{
											String format = designField.attributes.get( ATTRIBUTE_DATEFORMAT );
											Date dt = new Date( Long.valueOf( params[ i ] ) * 1000 );
											params[ i ] = getDateFormat( format ).format( dt );
										}
										else
										{
											params[ i ] = DesignUtils.TIME_FORMAT.format( new Date( Long.valueOf( params[ i ] ) * 1000 ) );
										}
									}
									if (ATTRIBUTE_FORMAT_NUMBER.equals( formatType ))
									{
										// Number formatting needs a DecimalFormat pattern; without
										// one the value passes through unchanged. Example: 3.5
										// with pattern 0.00 gives 3.50, using the locale's decimal
										// separator.
										if (designField.attributes.containsKey( ATTRIBUTE_DECIMALFORMAT ))
										{
											String format =designField.attributes.get( ATTRIBUTE_DECIMALFORMAT );
											Double dbl = Double.parseDouble( params[ i ] );
											params[ i ] = getDecimalFormat( format ).format( dbl );
										}
									}
									if (ATTRIBUTE_FORMAT_BOOLEAN.equals( formatType ))
									{
										// Only 0, false and no (in any case) count as No; every
										// other non-blank value, including 1 and yes, counts as
										// Yes.
										if ("0".equals( params[ i ] )  ||  "false".equalsIgnoreCase( params[ i ] )  ||  "no".equalsIgnoreCase( params[ i ] ))
										{
											params[ i ] = NO_TEXT;
										}
										else
										{
											params[ i ] = YES_TEXT;
										}
									}
								}
							}
							catch (Exception ex)
							{
								// A failed conversion keeps the raw value with the exception
								// message appended to it, for example abc followed by the
								// NumberFormatException text, and the rendering goes on.
								params[ i ] += ex.getMessage();
								Log.e( TAG, ex.toString(), ex );
							}
						}
						if (params[ i ] == null)
						{
							params[ i ] = NOT_AVAILABLE;
						}
					}
					catch (Exception ex)
					{
						// Any other failure for a single field abandons the whole content and
						// returns the debug dump.
						Log.e( TAG, ex.toString(), ex );
						String debugContent = getDebugContent( "Content not found.", model, additionalInfo );
						return Html.fromHtml(debugContent);
					}
				}
				// String.format throws when there are more placeholders than arguments or when a
				// numeric conversion meets text; either case lands in the outer catch.
				String mainContent = String.format( content.content, (Object[]) params );
				String validationContent = formatValidationByModel( content, model, additionalInfo);
				if (validationContent != null)
				{
					mainContent += validationContent;
				}
				return Html.fromHtml(mainContent);
			}
			catch (Exception ex)
			{
				Log.e( TAG, ex.toString(), ex );
				String debugContent = getDebugContent( "Content not found.", model, additionalInfo );

				return Html.fromHtml(debugContent);
			}
		}

		/**
		 * Fills the fields the same way as formatContent, with two differences. Number values have
		 * commas turned into dots before parsing. The result is wrapped in a SpannedString without
		 * HTML parsing or validation text, so its toString is the raw markup.
		 */
		@SuppressWarnings("deprecation")
		private Spanned formatContentRaw(Context context, Map<String, DesignContent> contentMap, Object model, Map<String, String> additionalInfo,ArrayList<Object> items){
			DesignContent content = null;
			try
			{
				String locale = Locale.getDefault().getLanguage();
				if (locale != null) locale = locale.toLowerCase( Locale.ENGLISH );
				if (contentMap.containsKey( locale ))
				{
					content = contentMap.get( locale );
				}
				if (content == null  &&  contentMap.containsKey( "" ))
				{
					content = contentMap.get( "" );
				}
				if (content == null  &&  contentMap.size() > 0)
				{
					content = contentMap.values().iterator().next();
				}

				if (content == null)
				{
					String debugContent = getDebugContent( "Content not found.", model, additionalInfo );
					return Html.fromHtml(debugContent);
				}

				Class c = null;
				List<String> fieldNames = null;
				if (model != null)
				{
					c = model.getClass();
					fieldNames = new ArrayList<String>();
					Field[] fields = c.getFields();
					for (Field field: fields)
					{
						fieldNames.add( field.getName() );
					}
				}
				List<DesignField> designFields = content.designFields;
				String[] params = new String[designFields.size()];
				for (int i = 0; i < designFields.size(); i++)
				{
					try
					{
						DesignField designField = designFields.get( i );
						if (model != null  &&  fieldNames.contains( designField.name ))
						{
							Field field = c.getField( designField.name );
							Object value = field.get( model );
							if (value != null)
							{
								params[ i ] = String.valueOf( value );
							}
							else
							{
								params[ i ] = NULL_VALUE;
							}
						}
						else if (additionalInfo != null  &&  additionalInfo.containsKey( designField.name ))
						{
							params[ i ] = additionalInfo.get( designField.name );
							if (params[ i ] == null)
							{
								params[ i ] = NULL_VALUE;
							}
						}

						if ("*".equals( designField.name ))
						{
							params[ i ] = getDebugContent( "*", c, additionalInfo );
						}

						if (params[i] != null  &&  designField.attributes != null  &&  designField.attributes.containsKey( ATTRIBUTE_TRANSLATE ))
						{
							params[i] = TranslationsDAO.getTranslationString( params[i] );
						}

						if (designField.attributes != null  &&  designField.attributes.containsKey( ATTRIBUTE_FORMAT ))
						{
							try
							{
								String formatType = designField.attributes.get( ATTRIBUTE_FORMAT );
								if (params[ i ] != null  &&  ! NULL_VALUE.equals( params[i]  )  &&  ! "".equals( params[i].trim() ))
								{
									if (ATTRIBUTE_FORMAT_DATE.equals( formatType ))
									{
										if (designField.attributes.containsKey( ATTRIBUTE_DATEFORMAT ))
										{
											String format = designField.attributes.get( ATTRIBUTE_DATEFORMAT );
											Date dt = new Date( Long.valueOf( params[ i ] ) * 1000 );
											params[ i ] = getDateFormat( format ).format( dt );
										}
										else
										{
											params[ i ] = DesignUtils.DATE_FORMAT.format( new Date( Long.valueOf( params[ i ] ) * 1000 ) );
										}
									}
									if (ATTRIBUTE_FORMAT_TIME.equals( formatType ))
									{
										if (designField.attributes.containsKey( ATTRIBUTE_DATEFORMAT ))
										{
											String format = designField.attributes.get( ATTRIBUTE_DATEFORMAT );
											Date dt = new Date( Long.valueOf( params[ i ] ) * 1000 );
											params[ i ] = getDateFormat( format ).format( dt );
										}
										else
										{
											params[ i ] = DesignUtils.TIME_FORMAT.format( new Date( Long.valueOf( params[ i ] ) * 1000 ) );
										}
									}
									if (ATTRIBUTE_FORMAT_NUMBER.equals( formatType ))
									{
										if (designField.attributes.containsKey( ATTRIBUTE_DECIMALFORMAT ))
										{
											String format =designField.attributes.get( ATTRIBUTE_DECIMALFORMAT );
											// Example: 1,5 becomes 1.5 before Double.parseDouble.
											String incomeNumber = params[ i ].replaceAll(",", ".");
											Double dbl = Double.parseDouble( incomeNumber );
											params[ i ] = getDecimalFormat( format ).format( dbl );
										}
									}
									if (ATTRIBUTE_FORMAT_BOOLEAN.equals( formatType ))
									{
										if ("0".equals( params[ i ] )  ||  "false".equalsIgnoreCase( params[ i ] )  ||  "no".equalsIgnoreCase( params[ i ] ))
										{
											params[ i ] = NO_TEXT;
										}
										else
										{
											params[ i ] = YES_TEXT;
										}
									}
								}
							}
							catch (Exception ex)
							{
								params[ i ] += ex.getMessage();
								Log.e( TAG, ex.toString(), ex );
							}
						}

						if (params[ i ] == null)
						{
							params[ i ] = NOT_AVAILABLE;
						}
					}
					catch (Exception ex)
					{
						Log.e( TAG, ex.toString(), ex );
						String debugContent = getDebugContent( "Content not found.", model, additionalInfo );
						return Html.fromHtml(debugContent);
					}
				}
				String mainContent = String.format( content.content, (Object[]) params );
				formatValidationByModel( content, model, additionalInfo);
				Spanned _result = new SpannedString( mainContent );
				return _result;
			}
			catch (Exception ex)
			{
				Log.e( TAG, ex.toString(), ex );
				String debugContent = getDebugContent( "Content not found.", model, additionalInfo );
				return Html.fromHtml(debugContent);
			}
		}

		/**
		 * Creates the formatter for a pattern once and reuses it for all later calls; the instance
		 * keeps the default locale's symbols from the time it was created.
		 */
		private static DecimalFormat getDecimalFormat(String format)
		{
			if (! DECIMALFORMAT_CACHE.containsKey( format ))
			{
				DECIMALFORMAT_CACHE.put( format, new DecimalFormat( format ) );
			}
			return DECIMALFORMAT_CACHE.get( format );
		}

		/**
		 * Caches one SimpleDateFormat per pattern, always with Locale.US, so month and day names
		 * are English whatever the device language.
		 */
		private static DateFormat getDateFormat(String format)
		{
			if (! DATEFORMAT_CACHE.containsKey( format ))
			{
				DATEFORMAT_CACHE.put( format, new SimpleDateFormat( format, Locale.US ) );
			}
			return DATEFORMAT_CACHE.get( format );
		}

		/**
		 * Collects the validation messages whose item is flagged and joins them. An item is
		 * flagged when the model has a public boolean field of that name set to false, or when
		 * additionalInfo holds it as 0 or as a value Boolean.getBoolean accepts. Example: begin [,
		 * delimiter ;, end ] and two flagged items give [Missing A; Missing B], in HashMap key
		 * order. Returns null when there is no validation block, no flagged item, or any failure.
		 */
		private static String formatValidationByModel(DesignContent content, Object model, Map<String, String> additionalInfo)
		{
			try
			{
				if (content.validation != null){
					Class c = null;
					List<String> fieldNames = null;
					if (model != null)
					{
						c = model.getClass();
						fieldNames = new ArrayList<String>();
						Field[] fields = c.getFields();
						for (Field field: fields)
						{
							fieldNames.add( field.getName() );
						}
					}
					StringBuilder sb = new StringBuilder();

					for (String itemName: content.validation.items.keySet()){
						boolean itemValue = false;
						if (model != null)
						{
							try
							{
								if (fieldNames.contains( itemName ))
								{
									Field field = c.getField( itemName );
									// A field that is not a primitive boolean throws here; the
									// exception is logged and the model leaves the item unflagged.
									itemValue = ! field.getBoolean( model );
								}
							}
							catch (Exception ex)
							{
								Log.e( TAG, ex.getMessage(), ex );
							}
						}
						if (additionalInfo != null  &&  additionalInfo.containsKey( itemName ))
						{
							// The |= lets additionalInfo flag an item the model did not, but it
							// never clears a flag.
							itemValue |= "0".equals( additionalInfo.get( itemName ) )  ||  Boolean.getBoolean( additionalInfo.get( itemName ) );
						}
						if (itemValue){
							if(sb.length() > 0 ) sb.append( content.validation.contentDelimeter );
							sb.append( content.validation.items.get( itemName ) );
						}
					}

					if (sb.length() > 0)
					{
						sb.insert( 0, content.validation.contentBegin );
						sb.append( content.validation.contentEnd );
						return sb.toString();
					}
				}
			}
			catch (Exception ex)
			{
				Log.e( TAG, ex.getMessage(), ex );
			}
			return null;
		}
	}

	/**
	 * Parsed validation block; items maps each item name to the message shown when that item is
	 * flagged.
	 */
	private static class Validation
	{
		public String contentBegin;
		public String contentDelimeter;
		public String contentEnd;
		public Map<String, String> items;
	}

	/**
	 * One placeholder source: name is looked up in the model and in additionalInfo, and attributes
	 * carry the translate, format and pattern settings. parse replaces the constructor's empty map
	 * with XMLParser.getElementAttributes.
	 */
	public static class DesignField
	{
		public String name;
		public Map<String, String> attributes;

		public DesignField(String name)
		{
			this.attributes = new HashMap<String, String>();
			this.name = name;
		}
	}

	/**
	 * Per-locale template: content is a String.format pattern filled from designFields in order,
	 * and validation adds optional messages; designFields is null when no fields element exists.
	 */
	public static class DesignContent
	{
		public String content;
		public List<DesignField> designFields;
		public Validation validation;
	}
}
