/*
 * Plain bean with a no-argument constructor and one getter and one setter per field. It holds a
 * result code and message next to details of one file: its reference, a crc string, the original
 * file name, two size strings and a thumbnail. Every field starts as null or 0 until its setter is
 * called.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity.message;

public class ChatFileEntity {

    /**
     * The bean does not check this value, so callers decide which codes count as success.
     */
    private int code;
    private String message;
    private String file;
    private String crc;
    private String originalFilename;
    /**
     * Size is stored as a String rather than a number, so a caller that does arithmetic must parse
     * it and handle a null or non-numeric value.
     */
    private String size;
    private String smartSize;
    private String thumbnail;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getCrc() {
        return crc;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public String getOriginalFilename() {
        return originalFilename;
    }

    public void setOriginalFilename(String originalFilename) {
        this.originalFilename = originalFilename;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSmartSize() {
        return smartSize;
    }

    public void setSmartSize(String smartSize) {
        this.smartSize = smartSize;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
