/*
 * Loads every subscription of the signed-in user, alphabetically and 50 per request, following
 * next-page tokens until none is left. After each page the growing list is published as progress,
 * so a caller can show partial results before the full list is returned. The full list is cached
 * in and read from the database.
 */
package com.eldalia.app.gotube.loaders;

import android.content.Context;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Subscription;
import com.google.api.services.youtube.model.SubscriptionListResponse;
import com.eldalia.app.gotube.GoTubeDatabase;
import com.eldalia.app.gotube.loaders.base.BaseLoader;
import com.eldalia.app.gotube.loaders.base.CachingLoader;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionsLoader extends CachingLoader<List<Subscription>> {
	
	public SubscriptionsLoader(Context context) {
		super(context);
	}

	@Override
	public List<Subscription> getResults() throws Exception {

		List<Subscription> subscriptions = new ArrayList<Subscription>();

		YouTube.Subscriptions.List request = getYouTube().subscriptions()
				.list("snippet");
		request.setMine(true);
		request.setOrder("alphabetical");
		request.setMaxResults(50L);
		
		request.setFields("nextPageToken," + 
				"items(snippet/title," + 
						"snippet/resourceId/channelId," + 
						"snippet/thumbnails/default/url)");

		SubscriptionListResponse response = request.execute();
		subscriptions.addAll(response.getItems());
		
		// One result object is reused for every progress update; its first-page and last-page
		// flags are both set once and never changed, and its data is the same list that keeps
		// growing.
		BaseLoader.LoaderResult<List<Subscription>> result = new BaseLoader.LoaderResult<List<Subscription>>();
		
		result.setData(subscriptions);
		result.setFirstPage(true);
		result.setLastPage(true);
		
		publishProgress(result);
		
		// Each further page is appended to the same list and republished, so 120 subscriptions
		// arrive as 50, then 100, then 120.
		while (response.getNextPageToken() != null) {
			request.setPageToken(response.getNextPageToken());
			response = request.execute();
			subscriptions.addAll(response.getItems());
			
			result.setData(subscriptions);		
			publishProgress(result);
		}
		
		return subscriptions;
	}

	@Override
	public List<Subscription> getCachedResults() {
		return GoTubeDatabase.INSTANCE.getSubscriptions();
	}

	@Override
	public int getLoaderKey() {
		return getId();
	}

	@Override
	public boolean isValid(List<Subscription> result) {
		return !result.isEmpty();
	}

	@Override
	public void cacheResults(List<Subscription> data) {
		GoTubeDatabase.INSTANCE.putSubscriptions(data);
	}

}
