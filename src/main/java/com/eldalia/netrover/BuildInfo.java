package com.eldalia.netrover;

/**
 * Information about the build
 */
class BuildInfo {

    /** Stores the build number. Null for default build. */
    public static final Integer sBuildNumber = null;

    /** Stores the repository name and change set at the time of the build. Null for default build. */
    public static final String sRepoNameAndChangeSet = null;
    
}
