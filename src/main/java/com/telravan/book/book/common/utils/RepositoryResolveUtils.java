/*
 * Turns a JSON resource tree into RepositoryInfo nodes and then flattens it into a download list.
 * The JSON holds data[0].res, an array of maps whose values are nodes, each with id, parentId,
 * title and a files array. getRoot or getElements picks a starting node, and getChildRepository
 * attaches its descendants by matching parentId against the same flat array. getJsonFile converts
 * each node's files into Element subclasses chosen by a two-digit type code. getAllElements walks
 * the built tree, and getAllDownloadElement runs the whole chain and returns each distinct media
 * URL once.
 */
package com.telravan.book.book.common.utils;

import com.telravan.book.book.bean.AccessoryInfo;
import com.telravan.book.book.bean.AudioInfo;
import com.telravan.book.book.bean.Element;
import com.telravan.book.book.bean.ImageInfo;
import com.telravan.book.book.bean.ImageSetInfo;
import com.telravan.book.book.bean.PdfInfo;
import com.telravan.book.book.bean.RepositoryInfo;
import com.telravan.book.book.bean.RichTextInfo;
import com.telravan.book.book.bean.TextSetInfo;
import com.telravan.book.book.bean.VideoInfo;
import com.telravan.book.book.common.utils.assist.JsonHashMap;
import com.telravan.book.book.download.BaseDownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

//资源獲取
public class RepositoryResolveUtils {

	/**
	 * Returns the first node found with parentId 0, marked as root and given the version from
	 * data[0].ver, or "1.0" when that is absent; with getChild it also builds the whole subtree.
	 * Scanning stops at the first match, so any later node with parentId 0 is ignored, and null is
	 * returned when none exists.
	 */
	public static RepositoryInfo getRoot(String jsonStr , boolean getChild) {
		RepositoryInfo repositoryInfo = null;
		JsonHashMap jsonObject = (JsonUtils.fromJson(jsonStr));

		// Only the first entry of data is read, and ver is set on the root alone; nodes built by
		// getChildRepository do not receive it.
		String ver = ((JsonHashMap) ((ArrayList) jsonObject.get("data")).get(0)).getString("ver", "1.0");
		ArrayList<JsonHashMap> JsonArray = (ArrayList<JsonHashMap>) ((JsonHashMap) ((ArrayList) jsonObject.get("data")).get(0)).get("res");
		for (int i = 0; i < JsonArray.size(); i++) {
			JsonHashMap jsonObjectItem = JsonArray.get(i);

			Set<Map.Entry<String, Object>> entrySet = jsonObjectItem.entrySet();
			for (Map.Entry<String, Object> entry : entrySet) {
				// Every value in each array map is treated as a node here, unlike
				// getChildRepository, which reads only the first key.
				JsonHashMap item = (JsonHashMap) jsonObjectItem.get(entry.getKey());
				int parentId = item.getInt("parentId");
				if (parentId == 0) {
					repositoryInfo = new RepositoryInfo();
					repositoryInfo.ver = ver;
					repositoryInfo.id = item.getInt("id");
					repositoryInfo.parentId = item.getInt("parentId");
					repositoryInfo.title = item.getString("title");
					repositoryInfo.elements = getJsonFile(item);
					if (getChild) {
						repositoryInfo.childs = getChildRepository(JsonArray, repositoryInfo.id, getChild);
					}
					repositoryInfo.isRoot = true;

					return repositoryInfo;
				}
			}
		}
		return repositoryInfo;
	}

	/**
	 * Builds the children of parentId by scanning the entire flat array for matching nodes,
	 * recursing into each child when getChild is true. Each node built triggers one full pass, so
	 * n nodes cost about n*n checks. Any exception, such as a missing field or a value that is not
	 * a map, ends the scan and returns the children gathered so far instead of propagating.
	 */
	public static ArrayList<RepositoryInfo> getChildRepository(ArrayList<JsonHashMap> arrays, int parentId, boolean getChild) {
		ArrayList<RepositoryInfo> result = new ArrayList<RepositoryInfo>();
		try {
			for (int i = 0; i < arrays.size(); i++) {
				JsonHashMap node = arrays.get(i);
				if (node.entrySet().size() > 0) {
					// Only the first key of each map is examined, so further entries in the same
					// map are never found as children.
					String key = node.entrySet().iterator().next().getKey();
					JsonHashMap subJsonObject = (JsonHashMap) node.get(key);
					//属于参数ID的子节点
					if (subJsonObject.getString("parentId").equalsIgnoreCase(parentId + "")) {
						RepositoryInfo item = new RepositoryInfo();
						item.id = subJsonObject.getInt("id");
						item.parentId = subJsonObject.getInt("parentId");
						item.title = subJsonObject.getString("title");
						item.elements = getJsonFile(subJsonObject);
						item.isRoot = false;
						if (getChild) {
							item.childs = getChildRepository(arrays, item.id, getChild);
						}
						result.add(item);
					}
				}
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * @param jsonStr
	 * @param zyId    資源id，即對象的標識
	 * @return
	 */
	public static RepositoryInfo getElements(String jsonStr, String zyId, boolean getChild) {
		// Finds the node whose map key, after its last dot, equals zyId; for example, the key
		// "res.12" gives "12". A key without a dot is compared whole, since lastIndexOf returns -1
		// and substring then starts at 0. Every match is built and the last one found wins, with
		// null when none match. The result is never marked as root and gets no ver.
		JsonHashMap jsonObject = JsonUtils.fromJson(jsonStr);
		ArrayList<JsonHashMap> JsonArray = (ArrayList<JsonHashMap>) ((JsonHashMap) ((ArrayList) jsonObject.get("data")).get(0)).get("res");
		RepositoryInfo repositoryInfo = null;
		for (int i = 0; i < JsonArray.size(); i++) {
			JsonHashMap jsonObjectItem = JsonArray.get(i);
			Set<Map.Entry<String, Object>> entrySet = jsonObjectItem.entrySet();
			for (Map.Entry<String, Object> entry : entrySet) {
				String key = entry.getKey();
				String idStr = key.substring(key.lastIndexOf(".") + 1, key.length());
				if (idStr.equals(zyId)) {
					JsonHashMap item = (JsonHashMap) jsonObjectItem.get(key);
					repositoryInfo = new RepositoryInfo();
					repositoryInfo.id = item.getInt("id");
					repositoryInfo.parentId = item.getInt("parentId");
					repositoryInfo.title = item.getString("title");
					repositoryInfo.elements = getJsonFile(item);
					if (getChild) {
						repositoryInfo.childs = getChildRepository(JsonArray, repositoryInfo.id, getChild);
					}
					repositoryInfo.isRoot = false;
				}
			}
		}
		return repositoryInfo;
	}

	/**
	 * 獲取Element集合
	 *
	 * @param Item
	 * @return
	 */
	public static ArrayList<Element> getJsonFile(JsonHashMap Item) {
		// Reads the files array in order and returns one Element per recognised type code; entries
		// of any other type are skipped, so the result can be shorter than files.
		ArrayList<JsonHashMap> objArray = (ArrayList<JsonHashMap>) Item.get("files");
		ArrayList<Element> infoArray = new ArrayList<Element>();
		for (int j = 0; j < objArray.size(); j++) {
			JsonHashMap item = objArray.get(j);
			String type = item.getString("type");
			// Type 01 is a text set: each text run keeps its style strings, and its link fields
			// default to "-1" when absent.
			if (type.equals("01")) {
				TextSetInfo textSetInfo = new TextSetInfo();
				ArrayList<RichTextInfo> ricktTexts = new ArrayList<RichTextInfo>();
				ArrayList<JsonHashMap> textArray = (ArrayList<JsonHashMap>) item.get("text");
				//遍歷文字集合
				for (int k = 0; k < textArray.size(); k++) {
					JsonHashMap singleTextItem = textArray.get(k);
					RichTextInfo richTextInfo = new RichTextInfo();
					richTextInfo.bgColor = singleTextItem.getString("bgColor");
					richTextInfo.content = singleTextItem.getString("content");
					richTextInfo.fontColor = singleTextItem.getString("fontColor");
					richTextInfo.fontStyle = singleTextItem.getString("fontStyle");
					richTextInfo.fontSize = singleTextItem.getString("fontSize");
					richTextInfo.goto_Id = singleTextItem.getString("goto_Id", "-1");
					richTextInfo.goods_Id = singleTextItem.getString("goods_Id", "-1");
					richTextInfo.url = singleTextItem.getString("url", "-1");
					ricktTexts.add(richTextInfo);
				}

				textSetInfo.textInfos = ricktTexts;
				textSetInfo.type = type;
				textSetInfo.bgImg = item.getString("bgImg");
				textSetInfo.ver = item.getString("ver", "1.0");
				infoArray.add(textSetInfo);
			} else if (type.equals("02")) {
				ImageSetInfo imageSetInfo = new ImageSetInfo();
				imageSetInfo.title = item.getString("titles");
				imageSetInfo.type = type;
				imageSetInfo.ver = item.getString("ver", "1.0");
				ArrayList<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
				ArrayList<JsonHashMap> imageArray = (ArrayList<JsonHashMap>) item.get("url");
				for (int k = 0; k < imageArray.size(); k++) {
					JsonHashMap singleImageItem = imageArray.get(k);
					ImageInfo image = new ImageInfo();
					image.height = singleImageItem.getInt("height");
					image.titles = singleImageItem.getString("title");
					image.width = singleImageItem.getInt("width");
					image.height = singleImageItem.getInt("height");
					image.url = singleImageItem.getString("path");
					image.goto_id = singleImageItem.getString("goto_Id", "-1");
					image.goods_id = singleImageItem.getString("goods_Id", "-1");
					image.goods_url = singleImageItem.getString("url", "-1");
					image.ver = imageSetInfo.ver;
					imageInfos.add(image);
				}
				imageSetInfo.imageInfos = imageInfos;
				infoArray.add(imageSetInfo);
			} else if (type.equals("03")) {
				AudioInfo audioInfo = new AudioInfo();
				audioInfo.subtitles = item.getString("subtitles");
				audioInfo.title = item.getString("title");
				audioInfo.path = item.getString("path");
				audioInfo.type = type;
				audioInfo.ver = item.getString("ver", "1.0");
				ArrayList<JsonHashMap> subPicArray = (ArrayList<JsonHashMap>) item.get("subPic");
				if (subPicArray.size() > 0) {
					JsonHashMap subPicItem = subPicArray.get(0);
					audioInfo.subPic1 = subPicItem.getString("path");
					audioInfo.subPicWidth = subPicItem.getInt("picWidth");
					audioInfo.subPicHeight = subPicItem.getInt("picHeight");
					if (subPicArray.size() > 1) {
						JsonHashMap subPic2Item = subPicArray.get(1);
						audioInfo.subPic2 = subPic2Item.getString("path");
					} else {
						audioInfo.subPic2 = "";
					}
				} else {
					audioInfo.subPic1 = "";
				}
				ArrayList<JsonHashMap> bgPicArray = (ArrayList<JsonHashMap>) item.get("bgPic");
				if (bgPicArray.size() > 0) {
					JsonHashMap bgPicItem = bgPicArray.get(0);
					audioInfo.height = bgPicItem.getInt("picHeight");
					audioInfo.width = bgPicItem.getInt("picWidth");
					audioInfo.mp3CoverUrl = bgPicItem.getString("path");
				} else {
					audioInfo.mp3CoverUrl = "";
				}
				infoArray.add(audioInfo);
			} else if (type.equals("04")) {
				VideoInfo videoInfo = new VideoInfo();
				videoInfo.path = item.getString("path");
				videoInfo.res = item.getString("res");
				videoInfo.subtitles = item.getString("subtitles");
				videoInfo.title = item.getString("title");
				videoInfo.ver = item.getString("ver", "1.0");
				videoInfo.coverImg = item.getString("coverImg");
				videoInfo.type = type;
				infoArray.add(videoInfo);
			} else if (type.equals("05")) {
				PdfInfo pdfInfo = new PdfInfo();
				pdfInfo.path = item.getString("path");
				pdfInfo.title = item.getString("titles");
				pdfInfo.ver = item.getString("ver", "1.0");
				pdfInfo.type = type;
				infoArray.add(pdfInfo);
			} else if (type.equals("06") || type.equals("07")) {
				Element element = new Element();
				element.type = type;
				infoArray.add(element);
			} else if (type.equals("08")) {
				AccessoryInfo accessoryInfo = new AccessoryInfo();
				accessoryInfo.path = item.getString("path");
				accessoryInfo.titles = item.getString("titles");
				accessoryInfo.fileName = item.getString("fileName");
				accessoryInfo.ver = item.getString("ver");
				accessoryInfo.type = type;
				infoArray.add(accessoryInfo);
			}

		}
		return infoArray;
	}


	/**
	 * Collects elements depth first: the node's own elements, then each child's subtree in list
	 * order. For a root with [a] and one child with [b, c], the result is [a, b, c].
	 */
	public static List<Element> getAllElements(RepositoryInfo rootInfo) {
		List<Element> allElements = new ArrayList<Element>();
		allElements.addAll(rootInfo.elements);
		if (rootInfo.childs != null) {
			for (RepositoryInfo info : rootInfo.childs) {
				allElements.addAll(getAllElements(info));
			}
			return allElements;
		} else {
			return allElements;
		}
	}

	/**
	 * Returns null for null input and an empty list when there is no root. Otherwise each
	 * non-empty URL is added once, in order of first appearance, keeping the ver of its first
	 * occurrence. For example, two image sets that both point at x.jpg with ver 1.0 and 2.0 yield
	 * one entry with ver 1.0. The type code, not instanceof, selects each cast, so it must match
	 * the class getJsonFile built for that code.
	 */
	public static List<BaseDownloadInfo> getAllDownloadElement(String jsonStr) {
		if (jsonStr != null) {
			List<BaseDownloadInfo> downinfo = new ArrayList<BaseDownloadInfo>();
			RepositoryInfo repositoryInfo = getRoot(jsonStr, true);
			if (repositoryInfo == null) {
				return downinfo;
			}
			List<Element> elements = getAllElements(repositoryInfo);
			// The map is keyed by URL and only drops repeats, while downinfo keeps the order.
			HashMap<String, BaseDownloadInfo> cache = new HashMap<String, BaseDownloadInfo>();
			for (Element element : elements) {
				if ("01".equals(element.type)) {
					TextSetInfo textSetInfo = (TextSetInfo) element;
					if (!textSetInfo.bgImg.equals("")) {
						BaseDownloadInfo info = new BaseDownloadInfo();
						info.url = textSetInfo.bgImg;
						info.ver = textSetInfo.ver;
						if (!cache.containsKey(info.url)) {
							cache.put(info.url, info);
							downinfo.add(info);
						}
					}
				} else if ("02".equals(element.type)) {
					ImageSetInfo imageSetInfo = (ImageSetInfo) element;
					List<ImageInfo> imageInfos = imageSetInfo.imageInfos;
					for (ImageInfo imageInfo : imageInfos) {
						if (!imageInfo.url.equals("")) {
							BaseDownloadInfo info = new BaseDownloadInfo();
							info.url = imageInfo.url;
							info.ver = imageSetInfo.ver;
							if (!cache.containsKey(info.url)) {
								cache.put(info.url, info);
								downinfo.add(info);
							}
						}
					}
				} else if ("03".equals(element.type)) {
					AudioInfo audioInfo = (AudioInfo) element;
					if (!audioInfo.path.equals("")) {
						BaseDownloadInfo info = new BaseDownloadInfo();
						info.url = audioInfo.path;
						info.ver = audioInfo.ver;
						if (!cache.containsKey(info.url)) {
							cache.put(info.url, info);
							downinfo.add(info);
						}
					}
					if (!audioInfo.mp3CoverUrl.equals("")) {
						BaseDownloadInfo info = new BaseDownloadInfo();
						info.url = audioInfo.mp3CoverUrl;
						info.ver = audioInfo.ver;
						if (!cache.containsKey(info.url)) {
							cache.put(info.url, info);
							downinfo.add(info);
						}
					}
					// Only subPic1 is queued; subPic2 is not added to the download list.
					if (!audioInfo.subPic1.equals("")) {
						BaseDownloadInfo info = new BaseDownloadInfo();
						info.url = audioInfo.subPic1;
						info.ver = audioInfo.ver;
						if (!cache.containsKey(info.url)) {
							cache.put(info.url, info);
							downinfo.add(info);
						}
					}
				} else if ("04".equals(element.type)) {
					VideoInfo videoInfo = (VideoInfo) element;
					if (!videoInfo.path.equals("")) {
						BaseDownloadInfo info = new BaseDownloadInfo();
						info.url = videoInfo.path;
						info.ver = videoInfo.ver;
						if (!cache.containsKey(info.url)) {
							cache.put(info.url, info);
							downinfo.add(info);
						}
					}
					if (!videoInfo.coverImg.equals("")) {
						BaseDownloadInfo info = new BaseDownloadInfo();
						info.url = videoInfo.coverImg;
						info.ver = videoInfo.ver;
						if (!cache.containsKey(info.url)) {
							cache.put(info.url, info);
							downinfo.add(info);
						}
					}
				} else if ("05".equals(element.type)) {
					PdfInfo pdfInfo = (PdfInfo) element;
					if (!pdfInfo.path.equals("")) {
						BaseDownloadInfo info = new BaseDownloadInfo();
						info.url = pdfInfo.path;
						info.ver = pdfInfo.ver;
						if (!cache.containsKey(info.url)) {
							cache.put(info.url, info);
							downinfo.add(info);
						}
					}
				} else if ("08".equals(element.type)) {
					AccessoryInfo accessoryInfo = (AccessoryInfo) element;
					if (!accessoryInfo.path.equals("")) {
						BaseDownloadInfo info = new BaseDownloadInfo();
						info.url = accessoryInfo.path;
						info.ver = accessoryInfo.ver;
						if (!cache.containsKey(info.url)) {
							cache.put(info.url, info);
							downinfo.add(info);
						}
					}
				}
			}
			cache.clear();
			return downinfo;
		} else {
			return null;
		}
	}


}
