/*
 * Collects fetched videos per source, keeping sources in the order of the collection given to the
 * constructor, and indexes each video id to the sources that supplied it. put appends to a
 * source's list only when that source was registered at construction, but always records the
 * id-to-source link; duplicates are kept in both.
 */
package com.eldalia.app.gotube.sync;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AvailableVideosResult {
	
	private LinkedHashMap<VideoSource, List<VideoItem>> mSourceToVideoItemsMap = new LinkedHashMap<VideoSource, List<VideoItem>>();
	private Map<String, List<VideoSource>> mIdToSources = new HashMap<String, List<VideoSource>>();
	
	public AvailableVideosResult(Collection<VideoSource> sources) {
		for (VideoSource s : sources) {
			addSource(s);
		}
	}
	
	public void put(VideoItem item) {
		if (item != null) {
			List<VideoItem> items = mSourceToVideoItemsMap.get(item.getSource());
			if (items != null) {
				items.add(item);
			}
			
			List<VideoSource> sources = mIdToSources.get(item.getId());
			if (sources == null) {
				sources = new LinkedList<VideoSource>();
				mIdToSources.put(item.getId(), sources);
			}

			sources.add(item.getSource());
		}
	}
	
	private void addSource(VideoSource source) {
		mSourceToVideoItemsMap.put(source, new LinkedList<VideoItem>());
	}

	public LinkedHashMap<VideoSource, List<VideoItem>> getSourceToItems() {
		return mSourceToVideoItemsMap;
	}
	
	/**
	 * Returns null for an id that was never put.
	 */
	public List<VideoSource> getSources(String id) {
		return mIdToSources.get(id);
	}
}
