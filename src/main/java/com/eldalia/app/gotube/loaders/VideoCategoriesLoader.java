/*
 * Fetches the video categories for the device's region, with titles in the device's language,
 * keeps only those that can be assigned to an upload and sorts them by title. It extends
 * BaseLoader without caching, so each load is one network call delivered as a single
 * first-and-last page.
 */
package com.eldalia.app.gotube.loaders;

import android.app.Activity;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.VideoCategory;
import com.google.api.services.youtube.model.VideoCategoryListResponse;
import com.eldalia.app.gotube.loaders.base.BaseLoader;
import com.eldalia.app.gotube.util.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class VideoCategoriesLoader extends BaseLoader<List<VideoCategory>> {

    public VideoCategoriesLoader(Activity context) {
        super(context);
    }

    @Override
    public List<VideoCategory> getResults() throws Exception {
        YouTube.VideoCategories.List list = getYouTube().videoCategories().list("id,snippet");
        // Only id, title and the assignable flag are requested; the flag is needed by the filter
        // below.
        list.setFields("items(id,snippet/title,snippet/assignable)");
        list.setRegionCode(Utils.getISO3166Alpha2CountryCode(getContext()));
        list.setHl(Utils.getLocaleLanguage(getContext()));
        VideoCategoryListResponse result = list.execute();
        //Remove all categories that are not assignable to video uploads
        Iterator<VideoCategory> it = result.getItems().iterator();
        while (it.hasNext()) {
            if (!it.next().getSnippet().getAssignable()) {
                it.remove();
            }
        }
        //Sort categories in alphabetical order
        Collections.sort(result.getItems(), new Comparator<VideoCategory>() {
            @Override
            public int compare(VideoCategory lhs, VideoCategory rhs) {
                // String.compareTo is case-sensitive, so an uppercase title such as "Zebra" sorts
                // before "apple".
                return lhs.getSnippet().getTitle().compareTo(rhs.getSnippet().getTitle());
            }
        });
        return result.getItems();
    }

    @Override
    public int getLoaderKey() {
        return 0;
    }
}
