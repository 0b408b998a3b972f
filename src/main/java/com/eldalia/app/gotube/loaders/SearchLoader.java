/*
 * Runs one page of a free-text search that can mix videos, channels and playlists, and returns
 * full objects in the search's own order. The search asks only for the kind and id of each hit;
 * ids are then split by kind and looked up in up to three batch requests, videos through
 * YouTubeUtils.getVideos and channels and playlists through direct list calls. A SearchInfo per id
 * records each hit's position, so every fetched object lands in its original slot of the result
 * list. Nothing is cached, and paging follows the search's next-page token.
 */
package com.eldalia.app.gotube.loaders;

import android.content.Context;
import android.text.TextUtils;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.eldalia.app.gotube.loaders.base.PagingLoader;
import com.eldalia.app.gotube.util.Utils;
import com.eldalia.app.gotube.util.YouTubeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SearchLoader extends PagingLoader<List<Object>> {
	
	// type: 1 = video, 2 = playlist, 3 = channel
	private class SearchInfo {
		public final int mType;
		public final String mId;
		public final int mOrder;
		
		/**
		 * The kind decides the type code and which id field is read; any kind other than video or
		 * channel is treated as a playlist. The index passed in becomes the hit's slot in the
		 * result list.
		 */
		public SearchInfo(SearchResult result, int i) {
			if (result.getId().getKind().equals("youtube#video")) {
				mType = 1;
				mId = result.getId().getVideoId();
			}		
			else if (result.getId().getKind().equals("youtube#channel")) {
				mType = 3;
				mId = result.getId().getChannelId();
			}
			else {
				mType = 2;
				mId = result.getId().getPlaylistId();
			}
			
			mOrder = i;
		}
		
		@Override
		public String toString() {
			String type = null;
			switch (mType) {
			case 1:
				type = "video";
				break;
			case 2:
				type = "playlist";
				break;
			case 3:
				type = "channel";
				break;
			}
			
			return "SearchInfo: " + mOrder + ", " + type;
		}
	}
	
	/**
	 * Supplies the query text; it is read on every page request, so each page uses the query as it
	 * stands at that moment.
	 */
	public interface Queryable {
		String getQuery();
	}
	
	/**
	 * Passed to setType when non-null to restrict hits to one kind, for example "video"; null
	 * leaves all kinds in.
	 */
	private final String mIdentifier;
	private final Queryable mQueryable;
	
    public SearchLoader(Context c, String identifier, Queryable queryable) {
        super(c);
        
        mIdentifier = identifier;
        mQueryable = queryable;
    }

    @Override
    protected List<Object> getResults(String pagingKey) throws Exception {
        
    	YouTube.Search.List list = getYouTube().search().list("id,snippet");
		list.setMaxResults(20L);
		
		list.setOrder("relevance");
		
		list.setQ(mQueryable.getQuery());
		
		if (mIdentifier != null)
			list.setType(mIdentifier);
	
		list.setFields("nextPageToken,"
				+ "items(" + "id/kind,id/videoId,id/channelId,id/playlistId" + ")");
		list.setRegionCode(Utils.getISO3166Alpha2CountryCode(getContext()));
		
		if (pagingKey != null) 
			list.setPageToken(pagingKey);

        SearchListResponse response = list.execute();

        setNextPageToken(response.getNextPageToken());
        
        HashMap<String, SearchInfo> infos = new HashMap<String, SearchInfo>();
        List<String> videoIds = new LinkedList<String>();
		List<String> channelIds = new LinkedList<String>();
		List<String> playlistIds = new LinkedList<String>();

		int index = 0;
		List<SearchResult> searchItems = response.getItems();
        List<Object> results = new ArrayList<Object>(searchItems.size());
        
        // placeholders so results keep the search order
        for (int i=0; i<searchItems.size(); i++)
        	results.add(i, null);
        	
		for (SearchResult r : searchItems) {
			SearchInfo info = new SearchInfo(r, index);
			// The map is keyed by id alone; if two hits share an id, the later one replaces the
			// earlier and only its slot gets filled.
			infos.put(info.mId, info);
			
			if (info.mType == 1)
				videoIds.add(info.mId);
			else if (info.mType == 3)
				channelIds.add(info.mId);
			else if (info.mType == 2)
				playlistIds.add(info.mId);
			
			index++;
		}
		
		// Example: hits [video A, channel B, playlist C] get orders 0, 1, 2, so A is written to
		// slot 0, B to 1 and C to 2, whatever order each lookup returns them in. A hit that its
		// lookup does not return keeps its null placeholder.
		if (!videoIds.isEmpty()) {			
			List<Video> videos = YouTubeUtils.getVideos(getContext(), getYouTube(), videoIds);		
			for (Video video : videos) {
				SearchInfo info = infos.get(video.getId());
                results.set(info.mOrder, video);
			}
		}
		
		if (!channelIds.isEmpty()) {			
			String ids = TextUtils.join(",", channelIds);
			
			YouTube.Channels.List channelRequest = getYouTube().channels()
					.list("snippet,statistics,contentDetails");
			channelRequest.setId(ids);
			ChannelListResponse channelResponse = channelRequest.execute();

			for (Channel channel : channelResponse.getItems()) {
				SearchInfo info = infos.get(channel.getId());
                results.set(info.mOrder, channel);
			}
		}
		
		if (!playlistIds.isEmpty()) {			
			String ids = TextUtils.join(",", playlistIds);
			
			YouTube.Playlists.List playlistRequest = getYouTube().playlists()
					.list("snippet,contentDetails");
			playlistRequest.setId(ids);
			PlaylistListResponse playlistResponse = playlistRequest.execute();

			for (Playlist playlist : playlistResponse.getItems()) {
				SearchInfo info = infos.get(playlist.getId());
                results.set(info.mOrder, playlist);
			}
		}
		
        return results;
    }

    @Override
    public int getLoaderKey() {
        return 0;
    }
}
