/*
 * Bundles the inputs of one share action: target platform, template id, link, remote image URL or
 * local image path, title, description and an extra string map. Instances come from
 * ShareParamsBuilder, obtained through newBuilder() or its public constructor, and every value
 * stays changeable through setters after build.
 */
package com.brirator.core.common.share;

import java.util.Map;

public class ShareParams {
    private String sharePlatform;
    private String templateId;
    private String shareUrl;
    private String imgUrl;

    /**
     * 本地图片路径
     */
    private String imgPath;
    private String title;
    private String des;
    /**
     * Stored as the same reference passed in, so later changes to that map show through getExtra;
     * null is allowed.
     */
    private Map<String, String> extra;

    /**
     * Goes through the setters, so any logic later added to them also applies when building.
     */
    private ShareParams(ShareParamsBuilder builder) {
        setSharePlatform(builder.sharePlatform);
        setTemplateId(builder.templateId);
        setShareUrl(builder.shareUrl);
        setImgUrl(builder.imgUrl);
        setImgPath(builder.imgPath);
        setTitle(builder.title);
        setDes(builder.des);
        setExtra(builder.extra);
    }

    /**
     * Same as calling new ShareParamsBuilder().
     */
    public static ShareParamsBuilder newBuilder() {
        return new ShareParamsBuilder();
    }

    public String getDes() {
        return des;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSharePlatform() {
        return sharePlatform;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTitle() {
        return title;
    }

    public void setDes(String des) {
        this.des = des;
    }

    /**
     * Keeps the caller's map reference rather than a copy.
     */
    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setSharePlatform(String sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static final class ShareParamsBuilder {
        private String sharePlatform;
        private String templateId;
        private String shareUrl;
        private String imgUrl;

        /**
         * 本地图片路径
         */
        private String imgPath;
        private String title;
        private String des;
        private Map<String, String> extra;

        public ShareParamsBuilder() {
        }

        /**
         * Each call makes a new ShareParams from the builder's current values; objects built from
         * the same builder share its extra map reference.
         */
        public ShareParams build() {
            return new ShareParams(this);
        }

        public ShareParamsBuilder des(String des) {
            this.des = des;
            return this;
        }

        /**
         * The map is held by reference until build and then passed through as is.
         */
        public ShareParamsBuilder extra(Map<String, String> extra) {
            this.extra = extra;
            return this;
        }

        public ShareParamsBuilder imgPath(String imgPath) {
            this.imgPath = imgPath;
            return this;
        }

        public ShareParamsBuilder imgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public ShareParamsBuilder sharePlatform(String sharePlatform) {
            this.sharePlatform = sharePlatform;
            return this;
        }

        public ShareParamsBuilder shareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
            return this;
        }

        public ShareParamsBuilder templateId(String templateId) {
            this.templateId = templateId;
            return this;
        }

        public ShareParamsBuilder title(String title) {
            this.title = title;
            return this;
        }
    }
}
