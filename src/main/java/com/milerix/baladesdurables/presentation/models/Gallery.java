/*
 * Serializable picture record, passed between screens in a Bundle. It holds a remote URL, an
 * optional local file path and whether the picture came from a user.
 */
package com.milerix.baladesdurables.presentation.models;

import java.io.Serializable;

public class Gallery implements Serializable {

    private boolean isFromUser;
    private String pathFile;
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * setIsFromUser and setFromUser both write the same flag.
     */
    public void setIsFromUser(boolean isFromUser) {
        this.isFromUser = isFromUser;
    }

    public boolean isFromUser() {
        return isFromUser;
    }

    public void setFromUser(boolean fromUser) {
        isFromUser = fromUser;
    }

    public String getPathFile() {
        return pathFile;
    }

    public void setPathFile(String pathFile) {
        this.pathFile = pathFile;
    }

}
