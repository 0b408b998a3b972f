/*
 * Builds the list of settings entries for SettingsActivity, creating a new list and new setting
 * objects on each call, with entries in the order they are added.
 */
package com.eldalia.app.gotube;

import com.eldalia.app.gotube.activities.SettingsActivity;
import com.eldalia.app.gotube.settings.BackFillSetting;
import com.eldalia.app.gotube.settings.DailyDataUsageSetting;
import com.eldalia.app.gotube.settings.LegalNoticesSetting;
import com.eldalia.app.gotube.settings.NotificationSetting;
import com.eldalia.app.gotube.settings.QueueSetting;
import com.eldalia.app.gotube.settings.SocialSetting;

import java.util.LinkedList;
import java.util.List;

public class AppSettingsLoader
{
	public static List<SettingsActivity.SettingsObject> getSettings()
	{
		List<SettingsActivity.SettingsObject> settingsList = new LinkedList<SettingsActivity.SettingsObject>();
		settingsList.add( new NotificationSetting() );
		settingsList.add( new BackFillSetting() );
		settingsList.add( new SocialSetting() );
		settingsList.add( new QueueSetting() );
		settingsList.add( new DailyDataUsageSetting() );
		settingsList.add( new LegalNoticesSetting() );
		
		return settingsList;
	}
}
