/*
 * One row of a two-level expandable file list that is also Parcelable, so it can travel in an
 * Intent or Bundle. Its level field picks the row layout. Its getters turn the stored seconds into
 * a date string and the byte count into a short size label. Download state and modification time
 * are the only fields with setters. The other fields come from a constructor, a parcel or
 * reflection.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件, level 0 为分类, 1 为文件
 */
public class FileInfo extends AbstractExpandableItem<FileInfo> implements MultiItemEntity, Parcelable {
    private long id;
    private String name;
    private String path;
    private long size;
    private String thumb;
    private int type;
    private int downloadstate;
    private long lasttime;
    private int level;

    /**
     * Sets only the name, so level stays 0 and getItemType reports the level-0 row type.
     */
    public FileInfo(String name) {
        this.name = name;
    }

    /**
     * size, lasttime and id arrive as int and widen to long, so values past the int range cannot
     * come in through this constructor; lasttime is in seconds.
     */
    public FileInfo(String path, String name, int size, int lasttime, int level, int id, int type) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.lasttime = lasttime;
        this.level = level;
        this.id = id;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getThumb() {
        return thumb;
    }

    public int getType() {
        return type;
    }

    public int getDownloadstate() {
        return downloadstate;
    }

    public void setDownloadstate(int downloadstate) {
        this.downloadstate = downloadstate;
    }

    public void setLasttime(long lasttime) {
        this.lasttime = lasttime;
    }

    public int getLevel() {
        return level;
    }

    /**
     * 修改时间(秒)显示为 yyyy-MM-dd HH:mm, 没有时为空
     */
    public String getLasttime() {
        // Zero or negative means no time is known, and the empty string keeps the view blank
        // instead of showing the 1970 epoch.
        if (lasttime <= 0) {
            return "";
        }
        // Seconds are multiplied by 1000 for Date's milliseconds and formatted in the device's
        // default time zone; 86400 is 1970-01-02 00:00 UTC, shifted by the local offset.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(lasttime * 1000));
    }

    /**
     * 文件大小显示为 B/KB/MB/GB
     */
    public String getSizeStr() {
        // Below 1024 the raw count is shown with no decimal, e.g. 512 gives "512B".
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        // From here value is in KB; dividing by 1024.0 keeps the fraction, so 1536 bytes give 1.5.
        double value = size / 1024.0;
        int i = 0;
        // Steps up a unit while the value is at least 1024, stopping at GB: 5242880 bytes go from
        // 5120 KB to 5.0 MB, and larger sizes stay in GB, such as "2048.0GB".
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        // One decimal place; Locale.CHINA keeps a dot as the decimal separator.
        return String.format(Locale.CHINA, "%.1f%s", value, units[i]);
    }

    @Override
    public int getItemType() {
        // Level doubles as the view type, so level 0 and level 1 rows get different layouts.
        return level;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the nine fields in declaration order. The Parcel constructor must read them back
        // in the same order and with the same types, or every later field is misread. Nothing kept
        // by AbstractExpandableItem is written.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeLong(this.size);
        dest.writeString(this.thumb);
        dest.writeInt(this.type);
        dest.writeInt(this.downloadstate);
        dest.writeLong(this.lasttime);
        dest.writeInt(this.level);
    }

    public FileInfo() {
    }

    /**
     * Mirrors writeToParcel field by field.
     */
    protected FileInfo(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.path = in.readString();
        this.size = in.readLong();
        this.thumb = in.readString();
        this.type = in.readInt();
        this.downloadstate = in.readInt();
        this.lasttime = in.readLong();
        this.level = in.readInt();
    }

    /**
     * Lets Android rebuild FileInfo objects and arrays from a parcel.
     */
    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel source) {
            return new FileInfo(source);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };
}
