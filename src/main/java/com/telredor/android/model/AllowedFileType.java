/*
 * Classifies files by extension into video, image, document or other, and attaches a size limit to
 * each kind. fromString returns the first constant in declaration order whose extension list
 * matches. generateTypesForIntent turns that list into MIME-style strings, and the size getters
 * give the limit in bytes or whole megabytes. OTHER is declared with no extensions, so it receives
 * an empty array and matches nothing.
 */
package com.telredor.android.model;

import java.util.ArrayList;
import java.util.List;

public enum AllowedFileType {

    /**
     * 50 * 1024 * 1024L is 52,428,800 bytes; the L keeps the product a long.
     */
    VIDEO(50 * 1024 * 1024L, "mp4", "flv", "webm", "mov"),
    IMAGE("png", "jpg", "jpeg"),
    DOCUMENT("pdf", "txt", "doc", "docx", "xls", "xlsx", "accdb", "mdb", "ppt", "pptx"),
    OTHER;

    private final String[] supportedTypes;
    private final long maxFileSize;

    /**
     * @param supportedTypes expected only one-part file extensions, example .mp4, not .tar.gz
     */
    AllowedFileType(String... supportedTypes) {
        // 2 * 1024 * 1024 is 2,097,152 bytes, the limit used by IMAGE, DOCUMENT and OTHER.
        this(2 * 1024 * 1024, supportedTypes); // default max size is 2Mb
    }

    /**
     * @param supportedTypes expected only one-part file extensions, example .mp4, not .tar.gz
     */
    AllowedFileType(final long maxSize, String... supportedTypes) {
        this.supportedTypes = supportedTypes;
        this.maxFileSize = maxSize;
    }

    /**
     * Extensions are compared without a dot and ignoring case, so "MP4" gives VIDEO; null or an
     * unknown extension falls through to OTHER.
     */
    public static AllowedFileType fromString(String extension) {
        for (AllowedFileType type : values()) {
            if (type.isSupport(extension))
                return type;
        }
        return OTHER;
    }

    private static String getPrefixForIntent(AllowedFileType type) {
        switch (type) {
            case IMAGE:
                return "image/";
            case VIDEO:
                return "video/";
            case DOCUMENT:
                return "application/";
            case OTHER:
            default:
                return "";
        }
    }

    /**
     * Generate list of allowed types
     */
    public List<String> generateTypesForIntent() {
        // For IMAGE this yields image/png, image/jpg and image/jpeg; for OTHER the prefix is empty
        // and the list is empty.
        String prefix = getPrefixForIntent(this);
        List<String> intentFileTypes = null;
        if (supportedTypes != null) {
            intentFileTypes = new ArrayList<>(supportedTypes.length);
            for (String supportedType : supportedTypes) {
                intentFileTypes.add(prefix + supportedType);
            }
        }
        return intentFileTypes;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }

    // return max file size in MB for human
    public String getMaxFileSizeInMb() {
        // Integer division truncates: 52,428,800 becomes "50", and any limit under 1 MB would
        // become "0".
        return String.valueOf(maxFileSize / 1024 / 1024);
    }

    public boolean isSupport(String extension) {
        if (supportedTypes != null) {
            for (String supportedType : supportedTypes) {
                if (supportedType.equalsIgnoreCase(extension))
                    return true;
            }
        }
        return false;
    }
}
