/*
 * Carries an ad tag URL, a VAST XML document as text, and the file that holds that document.
 */
package com.eldalia.app.gotube.ads;

import java.io.File;

public class VASTInfo {

    private String mURL;
    private String mDocument;
    private File mFile;

    public VASTInfo(String url, String document, File file) {
        mURL = url;
        mDocument = document;
        mFile = file;
    }

    public File getXMLFile() {
        return mFile;
    }

    public String getXML() {
        return mDocument;
    }

    public String getAdTagURL() {
        return mURL;
    }
}
