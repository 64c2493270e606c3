package com.garsarel.komarovskiy.data;

/**
 * Class that represent data of one single recommended application
 */
public class RecommendedApplication {
    private String mImageUrl;
    private String mLinkUrl;

    /**
     * Both URLs are stored exactly as passed, with no checks. Either one may be null.
     */
    public RecommendedApplication(String imageUrl, String linkUrl) {
        this.mImageUrl = imageUrl;
        this.mLinkUrl = linkUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }
}
