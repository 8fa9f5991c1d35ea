/*
 * Keeps an in-memory model of storage arrays, folders (perspectives), folder rules and tag
 * metadata, and loads it from or saves it to one XML file whose data root holds folders, arrays
 * and tags sections. Loading first clears the maps or keeps them, depending on the merge flag. It
 * then parses the stream with DOM and reads folders before arrays, so that the arrayref ids taken
 * from folders can place each device, and finally reads tags into the shared TagManager singleton.
 * Saving builds a Document from the maps through mkXmlDocument, writes it to a temporary file and
 * copies that file over the target. The folder and device maps are keyed by folder id and kept in
 * step by addFolder, addDevice, removeFolder and removeDevice. The All Perspective folder is the
 * fallback home for devices, and ROOT_FOLDER_MAGIC_ID is the fallback parent for folders.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.metadata.TagManager;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.Folder;
import com.dalritra.devicemgt.model.Rule;
import com.dalritra.devicemgt.model.TagContainer;
import com.dalritra.devicemgt.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each instance owns its maps, but tags live in the process-wide TagManager singleton, so
 * clearCollections on any handler, including its constructor, clears the tags seen by every other
 * handler.
 */
public class XmlDataHandler {
	/**
	 * Parent id of top-level folders. clearCollections gives it a child list in folderToFolderMap,
	 * but readFolderData never registers a Folder with this id.
	 */
	public static final String ROOT_FOLDER_MAGIC_ID = "__root__";
	/**
	 * Id of the reserved All Perspective folder. It is the default parent that addFolder assigns
	 * to folders with no parent and the fallback folder for devices whose folder cannot be found.
	 * readFolderData moves it to the front of folderList.
	 */
	public static final String ALL_PERSPECTIVE_FOLDER_MAGIC_ID = "aaaaaaaa-bbbb-cccc-dddd-eeeeeeeebbfd";

	// xml file sections and elements
	private static final String DOC_SECTN_ARRAYS = "arrays";
	/**
	 * Known child elements of an array element. Any other named child element is read as a tag,
	 * with the element name as key and its text as value.
	 */
	private static final String ELEMENT_ARRAY = "array";
	private static final String ELEMENT_ARRAY_ATTR_ID = "id";
	private static final String ELEMENT_ARRAY_INBAND = "inband";
	private static final String ELEMENT_ARRAY_PASSWORD = "password";
	private static final String ELEMENT_ARRAY_USERID = "userid";
	private static final String ELEMENT_ARRAY_SAVECONFIG = "saveconfig";
	private static final String ELEMENT_ARRAY_ARRAYNAME = "arrayname";
	private static final String ELEMENT_ARRAY_ARRAYWWN = "arraywwn";
	private static final String ELEMENT_ARRAY_URL = "url";

	/**
	 * Each tagkey element carries key, deletable and userassignable attributes and has tagvalue
	 * children, each with a value attribute.
	 */
	private static final String DOC_SECTN_TAGS = "tags";
	private static final String ELEMENT_TAGS_TAGKEY = "tagkey";
	private static final String TAG_ATTR_USERASSIGNABLE = "userassignable";
	private static final String TAG_ATTR_DELETABLE = "deletable";

	/**
	 * Folder elements also carry a name attribute and may contain arrayref and rule children;
	 * those names are literals in the read and write code.
	 */
	private static final String ELEMENT_FOLDER = "folder";
	private static final String ELEMENT_FOLDER_ATTR_PARENTFOLDERID = "parentfolderid";
	private static final String ELEMENT_FOLDER_ATTR_RESERVED = "reserved";
	private static final String ELEMENT_FOLDER_ATTR_ID = "id";
	private static final String ELEMENT_FOLDERS = "folders";

	/**
	 * Each metadata child of an array holds one key/value pair, so a tag with several values is
	 * saved as several metadata elements with the same key.
	 */
	private static final String ELEMENT_METADATA = "metadata";
	private static final String ELEMENT_METADATA_ATTR_KEY = "key";
	private static final String ELEMENT_METADATA_ATTR_VALUE = "value";
	
	/**
	 * Name given to the All Perspective folder when it is created by default because the file or
	 * its folders section is missing.
	 */
	private static final String ALL_PERSPECTIVE_TITLE = "Storage Arrays";

	// guards reading and writing of the data file
	private static final Object FILE_LOCK_SYNCH_OBJ = new Object();

	// data maps
	private Map<String, Folder> folderData = new HashMap<String, Folder>();
	/**
	 * Devices keyed by device id, which is the id attribute of the array element.
	 */
	private Map<String, StorageDevice> arrayData = new HashMap<String, StorageDevice>();
	/**
	 * Devices per folder id. addFolder gives each folder an empty list, and clearCollections
	 * creates the All Perspective list so the fallbacks can add to it without a null check.
	 */
	private Map<String, List<StorageDevice>> folderToDeviceMap = new HashMap<String, List<StorageDevice>>();
	/**
	 * Direct child folders per folder id; the ROOT_FOLDER_MAGIC_ID entry holds the top-level
	 * folders.
	 */
	private Map<String, List<Folder>> folderToFolderMap = new HashMap<String, List<Folder>>();
	/**
	 * Device ids per folder id, read from arrayref elements and written back by makeFolderInfoDoc.
	 * readArrayData uses it to find each device's folder, and addDevice, removeDevice and
	 * moveArray change it.
	 */
	private Map<String, List<String>> arraysToFolderMap = new HashMap<String, List<String>>();
	/**
	 * Rules per folder id. Having a key here is enough for isDynamicPerspective to report the
	 * folder as dynamic.
	 */
	private Map<String, List<Rule>> rulesToFolderMap = new HashMap<String, List<Rule>>();

	/**
	 * Folder ids in insertion order, which is also the order makeFolderInfoDoc writes them in.
	 */
	private List<String> folderList = new ArrayList<String>();

	/**
	 * True while a stream is being parsed; saveData writes nothing while it is set.
	 */
	private boolean readingData = false;
	/**
	 * Merge flag of the latest load. When it is true, folders and tags in the file are ignored,
	 * and arrays whose WWN is already known merge their tags into the existing device instead of
	 * being added.
	 */
	private boolean mergeFiles = false;

	private Logger logger;

	/**
	 * Runs clearCollections so the two fallback lists exist before any folder or device is added.
	 */
	public XmlDataHandler() {
		// data has not yet been loaded, clear all collections
		clearCollections();
	}

	/**
	 * The logger is assigned after this(), so clearCollections runs first. If debugLog is null,
	 * getLogger later substitutes an anonymous logger.
	 */
	public XmlDataHandler(Logger debugLog) {
		this();
		this.logger = debugLog;
	}

	/**
	 * Opens the file only if it exists. A missing file passes a null stream, which makes the
	 * stream overload load just the default All Perspective folder. The stream is closed in
	 * finally whether parsing succeeds or throws.
	 */
	public synchronized void loadDataFromFile(File file, boolean merge)
			throws Exception {
		InputStream in = null;
		try {
			// The static lock is held through the whole parse, so a saveData call on any instance
			// waits until this load has finished.
			synchronized (FILE_LOCK_SYNCH_OBJ) {
				if (file.exists()) {
					in = new FileInputStream(file);
				} else {
					in = null;
				}
				getLogger().info(
						"Loading data from file, input stream is "
								+ (in != null ? "not" : "") + " null");
				loadDataFromFile(in, merge);
			}
		} finally {
			if (in != null)
				in.close();
		}
	}

	/**
	 * With merge false, all maps and the shared tags are cleared first; with merge true, the
	 * document is read into the existing maps. readingData is reset in finally so that a parse
	 * error does not keep saveData blocked.
	 */
	public synchronized void loadDataFromFile(InputStream in, boolean merge)
			throws Exception {
		mergeFiles = merge;

		if (!mergeFiles) {
			clearCollections();
		}

		if (in != null) {
			readingData = true;
			try {
				Document doc = loadDocumentFromFile(in);
				loadData(doc);
			} finally {
				readingData = false;
			}
		} else {
			// When the data file has not been created,
			// load some default info.
			Folder folder = new Folder(
					XmlDataHandler.ALL_PERSPECTIVE_FOLDER_MAGIC_ID,
					XmlDataHandler.ROOT_FOLDER_MAGIC_ID,
					XmlDataHandler.ALL_PERSPECTIVE_TITLE, true);
			// addFolder registers the default folder. Its parent is ROOT_FOLDER_MAGIC_ID, whose
			// child list clearCollections created, so the folder is also appended there as a
			// top-level folder.
			this.addFolder(folder);
		}
	}

	/**
	 * Adds the folder and also appends it to its parent's child list.
	 */
	public void addFolder(Folder info) {
		addFolder(info, true);
	}

	/**
	 * Registers a folder in folderData, folderList and both per-folder maps. Re-adding an existing
	 * id replaces its device and child lists with empty ones. The parent's child list is updated
	 * only when addToParentList is true and the parent already has a list. readFolderData passes
	 * false and links every folder at the end, because a child can appear in the file before its
	 * parent.
	 */
	public void addFolder(Folder info, boolean addToParentList) {
		// A folder without a parent is placed under the All Perspective folder rather than at the
		// root.
		if (info.getParentFolderId() == null) {
			info.setParentFolderId(XmlDataHandler.ALL_PERSPECTIVE_FOLDER_MAGIC_ID);
		}

		folderData.put(info.getFolderId(), info);
		folderList.add(info.getFolderId());
		folderToDeviceMap.put(info.getFolderId(), new ArrayList<StorageDevice>());
		folderToFolderMap.put(info.getFolderId(), new ArrayList<Folder>());
		List<Folder> list = folderToFolderMap.get(info.getParentFolderId());
		if (list != null && addToParentList) {
			list.add(info);
		}
	}

	/**
	 * Folders are read before arrays because readArrayData relies on arraysToFolderMap, filled
	 * from arrayref elements, to place each device. In merge mode only arrays are read.
	 */
	private void loadData(Document doc) throws Exception {
		getLogger().info("Loading data from XML file");

		if (!mergeFiles) {
			readFolderData(doc);
		}
		readArrayData(doc);
		if (!mergeFiles) {
			readTagData(doc);
		}
	}

	/**
	 * Returns the live map, so callers that change it change the handler's data.
	 */
	public synchronized Map<String, StorageDevice> getArrayData() {
		return arrayData;
	}

	/**
	 * @return a List of the following and in this order: Device ID, Key (Tag),
	 *         one or more values for the Key.
	 */
	public List<List<String>> getAllMetaData() {
		// Builds one row per tag of each device. For example, a device d1 with tag site holding
		// values a and b yields [d1, site, a, b]. Row order follows HashMap iteration and is not
		// fixed.
		List<List<String>> results = new ArrayList<List<String>>();

		for (StorageDevice device : arrayData.values()) {
			Collection<TagContainer> tagContainers = device.getTags();
			for (TagContainer tagContainer : tagContainers) {
				List<String> metadataList = new ArrayList<String>();
				metadataList.add(device.getId());
				metadataList.add(tagContainer.getKey());

				for (String tagValue : tagContainer.getValues()) {
					metadataList.add(tagValue);
				}

				results.add(metadataList);
			}
		}

		return results;
	}

	/**
	 * The live map; changing its lists changes the rules that will be saved.
	 */
	public Map<String, List<Rule>> getRulesMap() {
		return rulesToFolderMap;
	}

	public Map<String, Folder> getFolderData() {
		return folderData;
	}

	/**
	 * Returns a new Folder built from the stored one, or null for an unknown id. To rename the
	 * stored folder, use setFolderName, which changes the object held in folderData.
	 */
	public Folder getFolder(String folderId) {
		Folder fret = null;

		Folder f = folderData.get(folderId);
		if (f != null) {
			fret = new Folder(f);
		}

		return fret;
	}

	/**
	 * An unknown id is ignored without any message.
	 */
	public void setFolderName(String folderId, String name) {
		Folder f = folderData.get(folderId);
		if (f != null) {
			f.setName(name);
		}
	}

	/**
	 * The live list, in the order folders are saved.
	 */
	public List<String> getFolderList() {
		return folderList;
	}

	public Map<String, List<StorageDevice>> getFolderToDeviceMap() {
		return folderToDeviceMap;
	}

	public Map<String, List<Folder>> getFolderToFolderMap() {
		return folderToFolderMap;
	}

	/**
	 * Returns the fixed All Perspective id only when that folder is registered in folderList;
	 * otherwise it logs and returns null.
	 */
	public String getAllPerspectiveId() {
		if (folderList.indexOf(XmlDataHandler.ALL_PERSPECTIVE_FOLDER_MAGIC_ID) == -1) {
			getLogger().info("unable to find the all perspective filder id");
			return null;
		}

		return XmlDataHandler.ALL_PERSPECTIVE_FOLDER_MAGIC_ID;
	}

	/**
	 * A folder is dynamic if it has a rules entry, even an empty one, since only the key is
	 * checked. It is also dynamic if it is a top-level folder other than the All Perspective
	 * folder. For example, a folder with no rules is dynamic under ROOT_FOLDER_MAGIC_ID but not
	 * under the All Perspective folder.
	 */
	public boolean isDynamicPerspective(String folderId) {
		if (rulesToFolderMap.containsKey(folderId)) {
			return true;
		}

		Folder f = folderData.get(folderId);
		if (f != null && f.getParentFolderId().equals(ROOT_FOLDER_MAGIC_ID)
				&& !folderId.equals(XmlDataHandler.ALL_PERSPECTIVE_FOLDER_MAGIC_ID)) {
			return true;
		}

		return false;
	}

	/**
	 * Does nothing when the global tag is marked not deletable. Otherwise it removes the key from
	 * TagManager, then removes every rule with that key from each folder's list in place through
	 * the iterator.
	 */
	public void removeTagKey(String tagKey) {
		getLogger().info("removeTagKey: " + tagKey);

		TagContainer tagContainer = TagManager.instance()
				.getTagContainer(tagKey);
		if (!tagContainer.isDeleteable()) {
			return;
		}

		TagManager.instance().removeTagKey(tagKey);

		for (String perspectiveString : rulesToFolderMap.keySet()) {
			List<Rule> rulesList = rulesToFolderMap.get(perspectiveString);
			Iterator<Rule> iterator = rulesList.iterator();
			while (iterator.hasNext()) {
				Rule myRule = iterator.next();
				String ruleKey = myRule.getKey();
				if (ruleKey.equals(tagKey)) {
					iterator.remove();
				}
			}

			rulesToFolderMap.put(perspectiveString, rulesList);
		}
	}

	/**
	 * No deletable check is made here. A rule is removed only when both key and value match, so
	 * rules with a null value are kept.
	 */
	public void removeTagValue(String tagKey, String tagValue) {
		getLogger().info("removeTagValue: " + tagKey + ", " + tagValue);

		TagManager.instance().removeTagValue(tagKey, tagValue);

		for (String perspectiveString : rulesToFolderMap.keySet()) {
			List<Rule> rulesList = rulesToFolderMap.get(perspectiveString);
			Iterator<Rule> iterator = rulesList.iterator();
			while (iterator.hasNext()) {
				Rule myRule = iterator.next();
				String ruleValue = myRule.getValue();
				if (tagKey.equals(myRule.getKey()) && ruleValue != null
						&& ruleValue.equals(tagValue)) {
					iterator.remove();
				}
			}

			rulesToFolderMap.put(perspectiveString, rulesList);
		}
	}

	/**
	 * Matching rules are replaced by new Rule objects with the same type and value and the new
	 * key, and each folder's list is swapped for a fresh one. Putting a new value for a key that
	 * already exists does not change the HashMap's structure, so iterating keySet while doing so
	 * does not fail.
	 */
	public void renameTagKey(String oldTagKey, String newTagKey) {
		TagManager.instance().renameTagKey(oldTagKey, newTagKey);

		for (String perspectiveString : rulesToFolderMap.keySet()) {
			List<Rule> rulesList = rulesToFolderMap.get(perspectiveString);
			if (rulesList != null) {
				List<Rule> newRules = new ArrayList<Rule>();
				for (Rule rule : rulesList) {
					String ruleKey = rule.getKey();
					if (ruleKey.equals(oldTagKey)) {
						Rule newRule = new Rule(rule.getRuleType(), newTagKey,
								rule.getValue());
						newRules.add(newRule);
					} else {
						newRules.add(rule);
					}
				}

				rulesToFolderMap.put(perspectiveString, newRules);
			}
		}
	}

	/**
	 * Works like renameTagKey. A rule with this key and the old value becomes a new Rule with the
	 * new value, and rules with other keys or a null value are copied unchanged.
	 */
	public void renameTagValue(String tagKey, String oldTagValue,
			String newTagValue) {
		TagManager.instance().renameTagValue(tagKey, oldTagValue, newTagValue);

		for (String perspectiveString : rulesToFolderMap.keySet()) {
			List<Rule> rulesList = rulesToFolderMap.get(perspectiveString);
			if (rulesList != null) {
				if (rulesList != null) {
					List<Rule> newRules = new ArrayList<Rule>();
					for (Rule rule : rulesList) {
						String ruleKey = rule.getKey();
						String ruleValue = rule.getValue();
						if (ruleKey.equals(tagKey)
								&& ruleValue != null
								&& ruleValue.equals(oldTagValue)) {
							Rule newRule = new Rule(rule.getRuleType(), tagKey,
									newTagValue);
							newRules.add(newRule);
						} else {
							newRules.add(rule);
						}
					}

					rulesToFolderMap.put(perspectiveString, newRules);
				}
			}
		}
	}

	/**
	 * Updates only arraysToFolderMap, which is what gets saved as arrayref elements.
	 * folderToDeviceMap and the device's parent folder id stay as they are. The old folder id must
	 * already have a list in the map.
	 */
	public void moveArray(String arrayId, String oldFolderId,
			String newFolderId) {
		List<String> oldArrayRefsList = arraysToFolderMap.get(oldFolderId);
		if (oldArrayRefsList.contains(arrayId)) {
			oldArrayRefsList.remove(arrayId);
			arraysToFolderMap.put(oldFolderId, oldArrayRefsList);
		}

		List<String> newArrayRefsList = arraysToFolderMap.get(newFolderId);
		if (newArrayRefsList == null) {
			newArrayRefsList = new ArrayList<String>();
		}

		newArrayRefsList.add(arrayId);
		arraysToFolderMap.put(newFolderId, newArrayRefsList);
	}

	/**
	 * Reads the first folders element. Each folder child becomes a Folder with its id, its parent
	 * (ROOT_FOLDER_MAGIC_ID if missing), its name (empty if missing) and its reserved flag, and
	 * its arrayref ids and rules are collected. After all folders are added, it makes sure the All
	 * Perspective folder exists and comes first in folderList, then links every folder into its
	 * parent's child list.
	 */
	private void readFolderData(Document doc) throws Exception {
		NodeList rootElem = doc
				.getElementsByTagName(XmlDataHandler.ELEMENT_FOLDERS);
		if (rootElem == null) {
			Folder folder = new Folder(
					XmlDataHandler.ALL_PERSPECTIVE_FOLDER_MAGIC_ID,
					XmlDataHandler.ROOT_FOLDER_MAGIC_ID,
					XmlDataHandler.ALL_PERSPECTIVE_TITLE, true);
			addFolder(folder, true);
			return;
		}

		Node root = rootElem.item(0);
		// A file without a folders element gets the same single All Perspective folder as a
		// missing file.
		if (root == null) {
			Folder folder = new Folder(
					XmlDataHandler.ALL_PERSPECTIVE_FOLDER_MAGIC_ID,
					XmlDataHandler.ROOT_FOLDER_MAGIC_ID,
					XmlDataHandler.ALL_PERSPECTIVE_TITLE, true);
			addFolder(folder, true);
			return;
		}

		// Only direct children of the folders element are scanned, and nodes not named folder,
		// such as whitespace text, are skipped.
		NodeList arrayElements = root.getChildNodes();
		for (int i = 0; i < arrayElements.getLength(); i++) {
			Node elem = arrayElements.item(i);
			String elemName = elem.getNodeName();

			if (ELEMENT_FOLDER.equals(elemName)) {
				String id = null;
				Folder info = new Folder();
				Node idAttr = elem.getAttributes().getNamedItem(
						ELEMENT_FOLDER_ATTR_ID);
				// Without an id attribute the folder id stays null, and the check below keeps the
				// folder out of the maps.
				if (idAttr != null) {
					id = idAttr.getNodeValue();
					info.setFolderId(id);
				}

				Node parentAttr = elem.getAttributes().getNamedItem(
						ELEMENT_FOLDER_ATTR_PARENTFOLDERID);
				String parentId;
				// A missing parent attribute makes the folder top-level.
				if (parentAttr != null)
					parentId = parentAttr.getNodeValue();
				else
					parentId = ROOT_FOLDER_MAGIC_ID;
				info.setParentFolderId(parentId);

				Node nameAttr = elem.getAttributes().getNamedItem("name");
				String name;
				if (nameAttr != null) {
					name = nameAttr.getNodeValue();
				} else
					name = "";

				info.setName(name);

				Node reservedAttr = elem.getAttributes().getNamedItem(
						ELEMENT_FOLDER_ATTR_RESERVED);
				String reserved;
				if (reservedAttr != null) {
					reserved = reservedAttr.getNodeValue();
				} else
					reserved = "";

				// The All Perspective folder is always reserved.
				if (XmlDataHandler.ALL_PERSPECTIVE_FOLDER_MAGIC_ID
						.equals(id)) {
					info.setReserved(true);
				} else {
					// Boolean.valueOf is true only for the text true, ignoring case, so a missing
					// attribute reads as false.
					info.setReserved(Boolean.valueOf(reserved));
				}

				List<String> arrayRefsList = new ArrayList<String>();
				List<Rule> rulesList = new ArrayList<Rule>();
				NodeList childNodes = elem.getChildNodes();
				for (int j = 0; j < childNodes.getLength(); j++) {
					Node child = childNodes.item(j);
					String nodeName = child.getNodeName();
					// An arrayref without an id attribute adds null to the folder's list.
					if ("arrayref".equals(nodeName)) {
						Node idNode = child.getAttributes()
								.getNamedItem(ELEMENT_FOLDER_ATTR_ID);
						String arrayRef = null;
						if (idNode != null) {
							arrayRef = idNode.getNodeValue();
						}

						arrayRefsList.add(arrayRef);
					} else if ("rule".equals(nodeName)) {
						String ruleType = null;
						String ruleKey = null;
						String ruleValue = null;

						Node typeNode = child.getAttributes()
								.getNamedItem("type");
						if (typeNode != null) {
							ruleType = typeNode.getNodeValue();
						}

						Node keyNode = child.getAttributes().getNamedItem("key");
						if (keyNode != null) {
							ruleKey = keyNode.getNodeValue();
						}

						Node valueNode = child.getAttributes().getNamedItem(
								"value");
						if (valueNode != null) {
							ruleValue = valueNode.getNodeValue();
						}

						Rule r = new Rule(ruleType, ruleKey, ruleValue);
						rulesList.add(r);
					} else {
						// Whitespace text nodes between children reach this branch under the name
						// #text and are logged as warnings too.
						getLogger().warning(
								"unexpected node with the name " + nodeName);
					}
				}

				// The root pseudo-id is never registered as a folder. Parents are not linked here
				// (false) because the loop at the end links all folders at once.
				if (info.getFolderId() != null
						&& !info.getFolderId().equals(
								XmlDataHandler.ROOT_FOLDER_MAGIC_ID)) {
					addFolder(info, false);
				}

				// Empty lists are not stored, so a folder with no arrayrefs has no
				// arraysToFolderMap entry at all.
				if (!arrayRefsList.isEmpty())
					arraysToFolderMap.put(id, arrayRefsList);
				if (!rulesList.isEmpty())
					rulesToFolderMap.put(id, rulesList);
			}
		}

		// A file that lacks the All Perspective folder gets one added, with ROOT_FOLDER_MAGIC_ID
		// as its parent.
		Folder info = folderData.get(XmlDataHandler.ALL_PERSPECTIVE_FOLDER_MAGIC_ID);
		if (info == null) {
			Folder folder = new Folder(
					XmlDataHandler.ALL_PERSPECTIVE_FOLDER_MAGIC_ID,
					XmlDataHandler.ROOT_FOLDER_MAGIC_ID,
					XmlDataHandler.ALL_PERSPECTIVE_TITLE);
			addFolder(folder, false);
		}

		// Moves the All Perspective id to index 0 by rebuilding the list, so it is written first
		// on save. For example, [a, all, b] becomes [all, a, b].
		if (folderList
				.indexOf(XmlDataHandler.ALL_PERSPECTIVE_FOLDER_MAGIC_ID) != 0) {
			folderList
					.remove(XmlDataHandler.ALL_PERSPECTIVE_FOLDER_MAGIC_ID);

			List<String> tempList = new ArrayList<String>();
			tempList.add(XmlDataHandler.ALL_PERSPECTIVE_FOLDER_MAGIC_ID);
			tempList.addAll(folderList);

			this.folderList = tempList;
		}

		// Links each folder to its parent. Every registered folder already has a list, so file
		// order does not matter. A folder whose parent id has no list is reattached to
		// ROOT_FOLDER_MAGIC_ID, whose list always exists.
		for (Folder f : folderData.values()) {
			String parentId = f.getParentFolderId();
			List<Folder> list = folderToFolderMap.get(parentId);
			if (list != null) {
				list.add(f);
			} else {
				f.setParentFolderId(ROOT_FOLDER_MAGIC_ID);
				folderToFolderMap.get(f.getParentFolderId()).add(f);
			}
		}
	}

	/**
	 * Merges tags read from a file into an existing device: tags the device
	 * already has are kept, other tags are added with their first value.
	 */
	void mergeArrayMetaData(StorageDevice existingDevice,
			Map<String, List<String>> arrayTags) {
		ArrayMetaData oldMetaData = existingDevice.getInfo();
		Map<String, List<String>> newTags = new HashMap<String, List<String>>();

		final int MERGE_FIELD_PREF_USE_OLD = 0;
		final int MERGE_FIELD_PREF_USE_NEW = 1;
		final int MERGE_FIELD_PREF_MANUAL_MERGE = 2;
		int fieldMergeType = MERGE_FIELD_PREF_USE_OLD;

		// Keys the device already has. A tag from the file with one of these keys is ignored,
		// whatever its values are.
		Set<String> oldTags = oldMetaData.getTagKeys();

		if (fieldMergeType == MERGE_FIELD_PREF_USE_OLD) {
			for (String tag : arrayTags.keySet()) {
				if( oldTags.contains(tag))
				{
					// keep the existing tag
				}
				else
				{
					// Only the first value is taken; file values [a, b] for a new key set the tag
					// to a. Every list in arrayTags has at least one element, because setTag
					// creates a list only while adding a value.
					List<String> value = arrayTags.get(tag);
					existingDevice.setTag(tag, value.get(0));
				}
			}
		} else if (fieldMergeType == MERGE_FIELD_PREF_USE_NEW) {
			for (String tag : arrayTags.keySet()) {
				List<String> value = arrayTags.get(tag);
				existingDevice.setTag(tag, value.get(0));
			}
		}
	}

	/**
	 * Reads each array element under the first arrays section into an ArrayMetaData and a
	 * key-to-values tag map. In merge mode, an array whose WWN is already known merges its tags
	 * into that device; otherwise a new StorageDevice is stored under the id attribute. Once all
	 * arrays are read, each device added by this call is placed in the folder whose arrayref list
	 * names it, or in the All Perspective folder.
	 */
	private synchronized void readArrayData(Document doc) throws Exception {
		// Snapshots are taken before reading, so devices added from this file are not mistaken for
		// existing ones. Outside merge mode both lists stay empty.
		List<String> existingArrayWWNs = new ArrayList<String>();
		List<StorageDevice> existingDevices = new ArrayList<StorageDevice>();
		if (mergeFiles) {
			for (StorageDevice d : arrayData.values()) {
				existingArrayWWNs.add(d.getArrayWWN());
				existingDevices.add(d);
			}
		}

		NodeList rootElem = doc
				.getElementsByTagName(XmlDataHandler.DOC_SECTN_ARRAYS);
		// Without an arrays section nothing is read and no device is placed.
		Node root = rootElem.item(0);
		if (root != null) {
			NodeList arrayElements = root.getChildNodes();
			for (int i = 0; i < arrayElements.getLength(); i++) {
				Node elem = arrayElements.item(i);
				String elemName = elem.getNodeName();

				if (ELEMENT_ARRAY.equals(elemName)) {
					boolean duplicateFound = false;
					ArrayMetaData info = new ArrayMetaData();
					Map<String, List<String>> arrayTags = new HashMap<String, List<String>>();
					Node idAttr = elem.getAttributes().getNamedItem(
							ELEMENT_ARRAY_ATTR_ID);
					if (idAttr != null) {
						String id = idAttr.getNodeValue();
						info.setId(id);
					}

					NodeList childNodes = elem.getChildNodes();
					for (int j = 0; j < childNodes.getLength(); j++) {
						Node child = childNodes.item(j);
						String value = null;
						// Text of the child's first node. It is null for an empty element and
						// unused for metadata and inband elements, whose data are in attributes.
						Node textElem = child.getChildNodes().item(0);
						if (textElem != null) {
							value = textElem.getTextContent();
						}

						String nodeName = child.getNodeName();
						if (ELEMENT_ARRAY_URL.equals(nodeName)) {
							// The url element may repeat, and each occurrence adds one URL.
							info.addUrl(value);
						} else if (ELEMENT_ARRAY_ARRAYWWN.equals(nodeName)) {
							info.setArrayWwn(value);
							// Only the arraywwn child marks a duplicate; a WWN taken from an
							// inband element does not.
							if (mergeFiles && existingArrayWWNs.contains(value))
								duplicateFound = true;
						} else if (ELEMENT_ARRAY_ARRAYNAME.equals(nodeName)) {
							info.setArrayName(value);
						} else if (ELEMENT_ARRAY_SAVECONFIG.equals(nodeName)) {
							info.setSaveAutoConfigEnabled(Boolean
									.parseBoolean(value));
						} else if (ELEMENT_ARRAY_USERID.equals(nodeName)) {
							info.setUserId(value);
						} else if (ELEMENT_ARRAY_PASSWORD.equals(nodeName)) {
							// When an encrypted attribute is present, the text goes through
							// VolumeUtils.volumeOut before it is stored; otherwise it is stored as
							// read.
							Node encNode = child.getAttributes().getNamedItem(
									"encrypted");
							String encVersion = null;
							if (encNode != null)
								encVersion = encNode.getNodeValue();

							String x = value;
							if (encVersion != null) {
								x = VolumeUtils.getInstance().volumeOut(x);
							}
							info.setPasswd(x);
						} else if (ELEMENT_ARRAY_INBAND.equals(nodeName)) {
							// An inband child counts only when both its ipaddr and arraywwn
							// attributes are present; it then sets the WWN and adds the address as
							// a URL. makeArrayInfoDoc writes no inband elements, so after a save
							// these values persist only as regular arraywwn and url elements.
							Node inIpNode = child.getAttributes()
									.getNamedItem("ipaddr");
							Node arrayWwnNode = child.getAttributes()
									.getNamedItem(ELEMENT_ARRAY_ARRAYWWN);
							if (inIpNode != null && arrayWwnNode != null) {
								String inbandIp = inIpNode.getNodeValue();
								String arrayWwn = arrayWwnNode.getNodeValue();
								info.setArrayWwn(arrayWwn);
								info.addUrl(inbandIp);
							}
						} else if (ELEMENT_METADATA.equals(nodeName)) {
							// A metadata element is the saved form of one tag value, so repeated
							// keys collect several values in one list.
							Node keyNode = child.getAttributes().getNamedItem(
									ELEMENT_METADATA_ATTR_KEY);
							Node valueNode = child.getAttributes()
									.getNamedItem(ELEMENT_METADATA_ATTR_VALUE);
							if (keyNode != null && valueNode != null) {
								String myKey = keyNode.getNodeValue();
								String myValue = valueNode.getNodeValue();
								setTag(arrayTags, myKey, myValue);
							}
						} else if (!"#text".equals(nodeName)) {
							String myKey = nodeName;
							String myValue = value;
							if (myKey != null && myValue != null) {
								setTag(arrayTags, myKey, myValue);
							}
						}
					}

					// Arrays without an id attribute are dropped in both modes.
					if (info.getId() != null) {
						if (mergeFiles && duplicateFound) {
							// Merges into the first device whose WWN matches. Only tags are taken
							// over; the file's URLs, name and credentials are not.
							Iterator<StorageDevice> deviceIterator = arrayData
									.values().iterator();
							while (deviceIterator.hasNext()) {
								StorageDevice d = deviceIterator.next();
								if (d.getArrayWWN() != null && d.getArrayWWN()
										.equals(info.getArrayWwn())) {
									mergeArrayMetaData(d, arrayTags);
									break;
								}
							}
						} else {
							// A new device receives all values of each tag, unlike a merge, which
							// takes only the first. An id already in arrayData is replaced by this
							// device.
							StorageDevice device = new StorageDevice(info);
							for (Map.Entry<String, List<String>> arrayTag : arrayTags
									.entrySet()) {
								device.getTagManager().setTagValues(
										arrayTag.getKey(), arrayTag.getValue());
							}

							arrayData.put(info.getId(), device);
						}
					}
				}
			}

			// Add arrays into folder to device map once the data for arrays
			// has been fully read and the metadata map has also been complete.
			for (StorageDevice d : arrayData.values()) {
				// Devices present before this call are already in a folder list, so they are
				// skipped to avoid adding them twice.
				if (existingDevices.contains(d))
					continue;
				String parentId = null;
				// Uses the first folder whose arrayref list contains the device id; if the id
				// appears in several folders, the winner depends on HashMap order.
				for (Map.Entry<String, List<String>> entry : arraysToFolderMap
						.entrySet()) {
					List<String> arrayList = entry.getValue();
					if (arrayList != null && arrayList.contains(d.getId())) {
						parentId = entry.getKey();
						break;
					}
				}

				// A device named in no arrayref, or in an unregistered folder, goes to the All
				// Perspective folder. Its id is also added to that folder's arrayref list so the
				// next save records where it was placed.
				List<StorageDevice> list = folderToDeviceMap.get(parentId);
				if (list != null) {
					list.add(d);
					d.getInfo().setParentFolderId(parentId);
				} else {
					d.getInfo().setParentFolderId(ALL_PERSPECTIVE_FOLDER_MAGIC_ID);
					folderToDeviceMap.get(ALL_PERSPECTIVE_FOLDER_MAGIC_ID)
							.add(d);

					List<String> arrayRefsList = arraysToFolderMap
							.get(ALL_PERSPECTIVE_FOLDER_MAGIC_ID);
					if (arrayRefsList == null) {
						arrayRefsList = new ArrayList<String>();
					}
					arrayRefsList.add(d.getId());
					arraysToFolderMap.put(ALL_PERSPECTIVE_FOLDER_MAGIC_ID,
							arrayRefsList);
				}
			}
		}
	}

	/**
	 * Appends the value to the key's list, creating the list on first use; the same value can be
	 * appended twice.
	 */
	private void setTag(Map<String, List<String>> info, String myKey,
			String myValue) {
		List<String> values = info.get(myKey);
		if (values == null) {
			values = new ArrayList<String>();
			info.put(myKey, values);
		}

		values.add(myValue);
	}

	/**
	 * Registers each tagkey element in the shared TagManager with its restrictions and values. A
	 * missing deletable or userassignable attribute keeps the TagContainer default, and
	 * parseBoolean turns any text other than true, ignoring case, into false.
	 */
	private void readTagData(Document doc) throws Exception {
		NodeList rootElem = doc.getElementsByTagName(DOC_SECTN_TAGS);
		if (rootElem == null)
			return;

		Node root = rootElem.item(0);
		if (root == null)
			return;

		NodeList tagElements = root.getChildNodes();
		for (int i = 0; i < tagElements.getLength(); i++) {
			Node child = tagElements.item(i);
			String nodeName = child.getNodeName();

			if (ELEMENT_TAGS_TAGKEY.equals(nodeName)) {
				String tagKey = getAttributeValue(child, "key");

				boolean isDeletable = TagContainer.DEFAULT_DELETABLE;
				boolean isUserAssignable = TagContainer.DEFAULT_USERASSIGNABLE;

				try {
					String val = getAttributeValue(child, "deletable");
					if (val != null) {
						isDeletable = Boolean.parseBoolean(val);
					}
				} catch (Exception e) {
				}

				try {
					String val = getAttributeValue(child, "userassignable");
					if (val != null) {
						isUserAssignable = Boolean.parseBoolean(val);
					}
				} catch (Exception e) {
				}


				// The key is added before its restrictions and values, which both refer to it by
				// key.
				TagManager.instance().addTagKey(tagKey);

				if (!isDeletable) {
					TagManager.instance().markTagAsImmutable(tagKey);
				}

				if (!isUserAssignable) {
					TagManager.instance().markTagAsNotUserAssignable(tagKey);
				}

				NodeList grandChildNodes = child.getChildNodes();
				for (int k = 0; k < grandChildNodes.getLength(); k++) {
					Node grandchild = grandChildNodes.item(k);
					String tagvalueName = grandchild.getNodeName();

					// A tagvalue element without a value attribute is skipped.
					if ("tagvalue".equals(tagvalueName)) {
						String value = getAttributeValue(grandchild, "value");
						if (value != null) {
							TagManager.instance().setTagValue(tagKey, value);
						}
					}
				}
			}
		}
	}

	/**
	 * Empties every map, folderList and the global TagManager, then recreates the two lists that
	 * fallback paths add to without a null check. The All Perspective Folder object itself is not
	 * created here.
	 */
	private synchronized void clearCollections() {
		arrayData.clear();
		folderData.clear();
		folderList.clear();

		folderToDeviceMap.clear();
		folderToFolderMap.clear();
		arraysToFolderMap.clear();
		rulesToFolderMap.clear();

		TagManager.instance().clear();

		// the all perspective device list and the root folder list always exist
		List<StorageDevice> rootDevices = new ArrayList<StorageDevice>();
		List<Folder> rootFolders = new ArrayList<Folder>();

		folderToDeviceMap.put(ALL_PERSPECTIVE_FOLDER_MAGIC_ID, rootDevices);
		folderToFolderMap.put(ROOT_FOLDER_MAGIC_ID, rootFolders);
	}

	/**
	 * generate an XML document from the hash maps
	 */
	public synchronized Document mkXmlDocument() throws Exception {
		getLogger().info("Making the XML document");

		DocumentBuilder builder = DocumentBuilderFactory.newInstance()
				.newDocumentBuilder();
		Document doc = builder.newDocument();
		Element root = doc.createElement("data");
		doc.appendChild(root);

		// Sections are written in the order folders, arrays, tags, and each is left out when
		// empty. Loaders look sections up by element name, so this order does not affect reading.
		makeFolderInfoDoc(folderData, folderList, doc, root,
				arraysToFolderMap, rulesToFolderMap);
		makeArrayInfoDoc(arrayData.values(), doc, root);
		makeTagInfoDoc(doc, root, TagManager.instance().getTagMap());
		return doc;
	}

	/**
	 * Loads through loadDataFromFile(File) hold the same lock, so readingData only stops a save
	 * while a stream passed directly to the stream overload is being read. In that case the call
	 * returns without writing and without an error. A failure while building or writing the
	 * document happens before the copy, so the target file stays as it was.
	 */
	public void saveData(File file) throws Exception {
		synchronized (FILE_LOCK_SYNCH_OBJ) {
			getLogger().info(
					"saving data, readingData is : " + readingData);
			if (!readingData) {
				try {
					Document doc = mkXmlDocument();
					// createTempFile uses the suffix as given, without adding a dot.
					File tempFile = File.createTempFile("arrdata", "xml");
					writeDocToFile(doc, tempFile);

					// write to a temporary file first, then copy it
					// over the user data file.
					FileUtil.get().copyFile(tempFile, file);

					tempFile.delete();
				} catch (Exception e) {
					getLogger().warning(
							"Error occurred while saving data: "
									+ e.getMessage());
					throw e;
				}
			}
		}
	}

	/**
	 * Serialises with the default Transformer with indentation turned on; the stream is closed in
	 * finally even if transform throws.
	 */
	private static void writeDocToFile(Document doc, File file)
			throws Exception {
		FileOutputStream out = null;
		Source source = new DOMSource(doc);

		try {
			Transformer xformer = TransformerFactory.newInstance()
					.newTransformer();

			xformer.setOutputProperty(OutputKeys.INDENT, "yes");
			out = new FileOutputStream(file);
			Result result = new StreamResult(out);
			xformer.transform(source, result);
			out.flush();
		} finally {
			if (out != null)
				out.close();
		}
	}

	/**
	 * Writes one array element per device: the id attribute, url elements, then arraywwn,
	 * arrayname, saveconfig, userid and password when present, and finally metadata elements for
	 * tags. The arrays section is left out entirely when there are no devices.
	 */
	private static Document makeArrayInfoDoc(Collection<StorageDevice> devices,
			Document doc, Element dataRoot) throws Exception {

		if (!devices.isEmpty()) {
			Element root = doc.createElement(XmlDataHandler.DOC_SECTN_ARRAYS);
			dataRoot.appendChild(root);
			for (StorageDevice device : devices) {
				ArrayMetaData info = device.getInfo();
				Element array = doc.createElement(XmlDataHandler.ELEMENT_ARRAY);
				root.appendChild(array);
				Attr idAttrb = doc.createAttribute(ELEMENT_ARRAY_ATTR_ID);
				idAttrb.setTextContent(info.getId());
				array.getAttributes().setNamedItemNS(idAttrb);

				for (String url : info.getUrls()) {
					Element urlElement = doc
							.createElement(ELEMENT_ARRAY_URL);
					urlElement.appendChild(doc.createTextNode(url));
					array.appendChild(urlElement);
				}

				// Do not save inband nodes from the array info map.
				String wwn = info.getArrayWwn();
				if (wwn != null) {
					appendElement(doc, array, wwn,
							ELEMENT_ARRAY_ARRAYWWN);
				}

				String arrayName = info.getArrayName();
				if (arrayName != null) {
					appendElement(doc, array, arrayName,
							ELEMENT_ARRAY_ARRAYNAME);
				}

				String s = Boolean.toString(info.isSaveAutoConfigEnabled());
				Element e = appendElement(doc, array, s,
						ELEMENT_ARRAY_SAVECONFIG);

				s = info.getUserId();
				e = appendElement(doc, array, s,
						ELEMENT_ARRAY_USERID);

				s = info.getPasswd();
				if (s != null) {
					// The password text goes through VolumeUtils.volumeIn, and the element gets an
					// encrypted attribute holding VolumeUtils.version. readArrayData applies
					// volumeOut only when that attribute exists.
					s = VolumeUtils.getInstance().volumeIn(s);
					e = appendElement(doc, array, s,
							ELEMENT_ARRAY_PASSWORD);
					if (e != null) {
						e.getAttributes()
								.setNamedItemNS(
										addAttribute(doc, "encrypted",
												VolumeUtils.version));
					}
				}

				mkArrayTags(doc, info, array);
			}
		}

		return doc;
	}

	/**
	 * Writes one metadata element per value, so a tag k with values [x, y] becomes two elements
	 * with key k. A null value still creates a metadata element, but without attributes, and
	 * readArrayData ignores such an element.
	 */
	private static void mkArrayTags(Document doc, ArrayMetaData info,
			Element array) {
		Collection<TagContainer> myMap = info.getTags();

		for (TagContainer entry : myMap) {
			String key = entry.getKey();
			for (String value : entry.getValues()) {
				Element e = appendElement(doc, array,
						ELEMENT_METADATA);
				if (e != null && value != null) {
					e.getAttributes().setNamedItemNS(
							addAttribute(doc, ELEMENT_METADATA_ATTR_KEY, key));
					e.getAttributes().setNamedItemNS(
							addAttribute(doc, ELEMENT_METADATA_ATTR_VALUE,
									value));
				}
			}
		}
	}

	/**
	 * Writes the folders in folderList order, each with id, name, reserved and parentfolderid
	 * attributes. A folder with an arraysToFolderMap entry gets arrayref children, and rule
	 * children are written only for folders without such an entry.
	 */
	private static Document makeFolderInfoDoc(Map<String, Folder> fData,
			List<String> fList, Document doc, Element dataRoot,
			Map<String, List<String>> array2FolderMap,
			Map<String, List<Rule>> rules2FolderMap) throws Exception {
		if (!fList.isEmpty()) {
			Element root = doc
					.createElement(XmlDataHandler.ELEMENT_FOLDERS);
			dataRoot.appendChild(root);
			for (String folderId : fList) {
				// Each id in folderList must have an entry in folderData.
				Folder info = fData.get(folderId);
				Element folderElem = doc.createElement(ELEMENT_FOLDER);
				root.appendChild(folderElem);
				Attr idAttrb = doc.createAttribute(ELEMENT_FOLDER_ATTR_ID);
				idAttrb.setTextContent(folderId);
				folderElem.getAttributes().setNamedItemNS(idAttrb);
				Attr nameAttrb = doc.createAttribute("name");
				nameAttrb.setTextContent(info.getName());
				folderElem.getAttributes().setNamedItemNS(nameAttrb);
				Attr resAttrb = doc
						.createAttribute(ELEMENT_FOLDER_ATTR_RESERVED);
				resAttrb.setTextContent(String.valueOf(info.isReserved()));
				folderElem.getAttributes().setNamedItemNS(resAttrb);
				Attr parentIdAttrb = doc
						.createAttribute(ELEMENT_FOLDER_ATTR_PARENTFOLDERID);
				parentIdAttrb.setTextContent(info.getParentFolderId());
				folderElem.getAttributes().setNamedItemNS(parentIdAttrb);
				List<String> arraysList = array2FolderMap.get(folderId);
				if (arraysList != null) {
					String name = "arrayref";
					for (String arrayref : arraysList) {
						Element e = appendElement(doc, folderElem, name);
						Attr attr = doc.createAttribute(ELEMENT_FOLDER_ATTR_ID);
						attr.setTextContent(arrayref);
						e.getAttributes().setNamedItemNS(attr);
					}
				} else {
					List<Rule> rulesList = rules2FolderMap.get(folderId);
					if (rulesList != null) {
						String name = "rule";
						for (Rule rule : rulesList) {
							Element e = appendElement(doc, folderElem, name);
							if (e != null) {
								String ruleType = rule.getRuleType();
								String ruleKey = rule.getKey();
								String ruleValue = rule.getValue();

								Attr attr = doc.createAttribute("type");
								attr.setTextContent(ruleType);
								e.getAttributes().setNamedItemNS(attr);

								attr = doc.createAttribute("key");
								attr.setTextContent(ruleKey);
								e.getAttributes().setNamedItemNS(attr);

								// A null value or the value * is not written, so such rules read
								// back with a null value.
								if (ruleValue != null
										&& !ruleValue.equals("*")) {
									attr = doc.createAttribute("value");
									attr.setTextContent(ruleValue);
									e.getAttributes().setNamedItemNS(attr);
								}
							}
						}
					}
				}
			}
		}

		return doc;
	}

	/**
	 * Tag keys and values come from TagManager.getTagSets, and restrictions come from each key's
	 * TagContainer. Keys without a container, or with a null value list, are skipped, and the
	 * section is omitted when TagManager holds no tags.
	 */
	private static Document makeTagInfoDoc(Document doc, Element dataRoot,
			Map<String, TagContainer> tagsMap) throws Exception {

		if (TagManager.instance().containsTags()) {
			Element root = doc
					.createElement(XmlDataHandler.DOC_SECTN_TAGS);
			dataRoot.appendChild(root);

			for (Map.Entry<String, List<String>> entry : TagManager.instance()
					.getTagSets().entrySet()) {

				String tagKey = entry.getKey();
				List<String> tagValueList = entry.getValue();

				if (tagKey != null && tagValueList != null) {
					TagContainer tagContainer = TagManager.instance()
							.getTagContainer(tagKey);
					if (tagContainer == null) {
						continue;
					}

					Element tagKeyElem = doc.createElement(ELEMENT_TAGS_TAGKEY);
					root.appendChild(tagKeyElem);

					// Set tag name
					tagKeyElem.getAttributes().setNamedItemNS(
							addAttribute(doc, ELEMENT_METADATA_ATTR_KEY, tagKey));

					// Set the deletable and user assignable attributes
					tagKeyElem.getAttributes()
							.setNamedItemNS(
									addAttribute(doc, TAG_ATTR_DELETABLE, Boolean.toString(tagContainer.isDeleteable())));

					tagKeyElem.getAttributes().setNamedItemNS(
							addAttribute(doc, TAG_ATTR_USERASSIGNABLE, Boolean.toString(tagContainer.isUserAssignable())));

					for (String value : tagValueList) {
						// Set tag values
						Element e = appendElement(doc, tagKeyElem, "tagvalue");
						// appendElement with empty text always creates the element, so e is not
						// checked for null here.
						e.getAttributes().setNamedItemNS(
								addAttribute(doc, ELEMENT_METADATA_ATTR_VALUE, value));
					}

				}
			}
		}

		return doc;
	}

	/**
	 * Creates a detached attribute, which callers attach with setNamedItemNS.
	 */
	private static Attr addAttribute(Document doc, String key, String value) {
		Attr valueAttrb = doc.createAttribute(key);
		valueAttrb.setTextContent(value);
		return valueAttrb;
	}

	/**
	 * Returns null and appends nothing when text is null; this is how optional fields such as
	 * userid are left out of the file.
	 */
	private static Element appendElement(Document doc, Element element,
			String text, String name) {
		Element e = null;
		if (text != null) {
			e = doc.createElement(name);
			e.appendChild(doc.createTextNode(text));
			element.appendChild(e);
		}
		return e;
	}

	/**
	 * Creates an element holding an empty text node, for elements whose data are all in
	 * attributes.
	 */
	private static Element appendElement(Document doc, Element element,
			String name) {
		return appendElement(doc, element, "", name);
	}

	/**
	 * Registers a device and files it under its parent folder. A null or ROOT_FOLDER_MAGIC_ID
	 * parent becomes the All Perspective folder, because devices are not kept at the root. The id
	 * is also appended to the folder's arrayref list so the next save writes it.
	 */
	synchronized void addDevice(StorageDevice d) {
		arrayData.put(d.getId(), d);
		String folderId = d.getInfo().getParentFolderId();
		if (folderId == null
				|| folderId.equals(ROOT_FOLDER_MAGIC_ID)) {
			folderId = ALL_PERSPECTIVE_FOLDER_MAGIC_ID;
			d.getInfo().setParentFolderId(ALL_PERSPECTIVE_FOLDER_MAGIC_ID);
		}

		List<StorageDevice> list = folderToDeviceMap.get(folderId);
		if (list != null) {
			list.add(d);
		} else {
			folderToDeviceMap.get(ALL_PERSPECTIVE_FOLDER_MAGIC_ID).add(d);
			d.getInfo().setParentFolderId(ALL_PERSPECTIVE_FOLDER_MAGIC_ID);
		}

		List<String> arrayRefsList = arraysToFolderMap.get(folderId);
		if (arrayRefsList == null) {
			arrayRefsList = new ArrayList<String>();
		}

		arrayRefsList.add(d.getId());
		arraysToFolderMap.put(folderId, arrayRefsList);
	}

	public void addTagKey(String newTagKey) {
		TagManager.instance().addTagKey(newTagKey);
	}

	public void addTagValue(String key, String newValue) {
		TagManager.instance().addTagValue(key, newValue);
	}

	/**
	 * Removes the device and its arrayref under its current parent. removeFolder passes false
	 * because it is iterating that folder's device list, and changing the list during the loop
	 * would break the iteration.
	 */
	synchronized void removeDevice(String id, boolean removeFromParent) {
		StorageDevice device = arrayData.get(id);
		if (device != null) {
			arrayData.remove(id);

			// next remove references from the arraysToFolderMap
			String folderId = device.getInfo().getParentFolderId();
			List<String> arrayRefsList = arraysToFolderMap.get(folderId);
			if (arrayRefsList != null) {
				arrayRefsList.remove(id);
			}

			if (removeFromParent) {
				List<StorageDevice> list = folderToDeviceMap.get(device
						.getInfo().getParentFolderId());
				if (list != null) {
					list.remove(device);
				}
			}
		}
	}

	/**
	 * Removes a folder and, depth first, every device and subfolder in it. Children are removed
	 * with removeFromParent false because the loops iterate the very lists that would be changed;
	 * the folder's own lists are dropped afterwards. When removeFromParent is true, the id must
	 * exist, since the parent is found through the stored folder.
	 */
	void removeFolder(String id, boolean removeFromParent) {
		Folder folder = folderData.get(id);
		List<Folder> subFolders = folderToFolderMap.get(id);
		List<StorageDevice> deviceList = folderToDeviceMap.get(id);
		if (deviceList != null) {
			for (StorageDevice d : deviceList) {
				removeDevice(d.getId(), false);
			}
		}

		if (subFolders != null) {
			for (Folder f : subFolders) {
				removeFolder(f.getFolderId(), false);
			}
		}

		folderToDeviceMap.remove(id);
		folderToFolderMap.remove(id);
		folderData.remove(id);
		folderList.remove(id);

		if (removeFromParent) {
			List<Folder> parentMap = folderToFolderMap.get(folder
					.getParentFolderId());
			parentMap.remove(folder);
		}
	}

	/**
	 * Replaces the metadata of a device. Tags that already exist in the global
	 * tag manager keep its not deletable and not user assignable restrictions.
	 */
	synchronized void modifyDeviceMetadata(String deviceId,
			Collection<TagContainer> metadata) throws SanModelException {
		StorageDevice device = arrayData.get(deviceId);
		// Clearing first makes this a full replacement, so tags missing from metadata are gone
		// afterwards. The device id must be present in arrayData.
		device.getTagManager().clear();

		// When this metadata exists in the global tag manager,
		// its restrictions apply. if it does not exist,
		// then simply add the new values as a new entry.
		for (TagContainer entry : metadata) {
			TagContainer globalTag = TagManager.instance().getTagContainer(
					entry.getKey());
			if (globalTag != null) {
				// Restrictions only tighten: an entry that is already not deletable stays so even
				// when the global tag is deletable. The entries are marked through their own
				// methods before being added to the device.
				if (entry.isDeleteable() && !globalTag.isDeleteable()) {
					entry.markAsNotDeletable();
				}

				if (entry.isUserAssignable() && !globalTag.isUserAssignable()) {
					entry.markAsNotUserAssignable();
				}
			} // else we are adding a tag which does not exist yet.

			device.getTagManager().addTagContainer(entry);
		}
	}

	/**
	 * Returns the live list, or null when the folder has no rules entry.
	 */
	public List<Rule> getRulesForFolder(String folderId) {
		return rulesToFolderMap.get(folderId);
	}

	/**
	 * After this call isDynamicPerspective returns true for the folder, even if the list is empty.
	 */
	public void setRulesForFolder(String folderId, List<Rule> rules) {
		rulesToFolderMap.put(folderId, rules);
	}

	/**
	 * Returns null when the node has no attribute of that name.
	 */
	private String getAttributeValue(Node node, String attributeValue) {
		Node keyNode = node.getAttributes().getNamedItem(attributeValue);
		String tagKey = null;
		if (keyNode != null) {
			tagKey = keyNode.getNodeValue();
		}

		return tagKey;
	}

	/**
	 * Falls back lazily to an anonymous logger when none was given.
	 */
	private Logger getLogger() {
		if (logger == null) {
			logger = Logger.getAnonymousLogger();
		}

		return logger;
	}

	/**
	 * A document that contains a DOCTYPE declaration makes parse throw, and the exception
	 * propagates to the loading method.
	 */
	private static Document loadDocumentFromFile(InputStream in)
			throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// no DTDs, so no external entities are resolved
		factory.setFeature(
				"http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(in);
		return doc;
	}

	/**
	 * Throws if the file cannot be opened or parsed; the parsed document is discarded and no
	 * handler state changes.
	 */
	private void sanityCheckForArrayDataFile(File file) throws Exception {
		FileInputStream tempFileInputStream = null;

		try {
			tempFileInputStream = new FileInputStream(file);

			// parsing fails if the file is not a valid XML document
			loadDocumentFromFile(tempFileInputStream);
		} finally {
			if (tempFileInputStream != null) {
				tempFileInputStream.close();
			}
		}
	}

}
