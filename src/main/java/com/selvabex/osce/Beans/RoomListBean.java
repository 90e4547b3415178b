/*
 * Describes a list response whose items are Room records, each holding a room number, an id, a
 * maximum count, start and end strings and an availability flag. Two Room objects count as the
 * same room when their three identifier strings match.
 */
package com.selvabex.osce.Beans;

/**
 * 每个考场的数据结构
 */
public class RoomListBean extends BaseListBean<RoomListBean.Room>{


    /**
     * Non-static inner class, so every Room instance is bound to an enclosing RoomListBean
     * instance.
     */
    public class Room{
        private String roomnumber; // 考场编号
        private String roomid; // 考场ID
        private String maxnumber; // 最大人数

        private String starttime;
        private String endtime;

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        /**
         * Starts true and stays true until setAvailable(false) is called.
         */
        private boolean isAvailable = true; // 是否可用

        public void setAvailable(boolean available) {
            isAvailable = available;
        }

        public boolean isAvailable() {
            return isAvailable;
        }

        public void setRoomnumber(String roomnumber) {
            this.roomnumber = roomnumber;
        }

        public void setRoomid(String roomid) {
            this.roomid = roomid;
        }

        public void setMaxnumber(String maxnumber) {
            this.maxnumber = maxnumber;
        }

        public String getRoomnumber() {
            return roomnumber;
        }

        public String getRoomid() {
            return roomid;
        }

        public String getMaxnumber() {
            return maxnumber;
        }

        /**
         * Compares roomnumber, roomid and maxnumber only. Time strings and the availability flag
         * are ignored, so the same room at two different times is equal. All three fields must be
         * non-null on this object, because each is dereferenced directly.
         */
        @Override public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Room room = (Room) o;

            if (!roomnumber.equals(room.roomnumber)) return false;
            if (!roomid.equals(room.roomid)) return false;
            return maxnumber.equals(room.maxnumber);

        }

        /**
         * Hashes the same three fields that equals compares, so equal rooms always give equal hash
         * codes.
         */
        @Override public int hashCode() {
            int result = roomnumber.hashCode();
            result = 31 * result + roomid.hashCode();
            result = 31 * result + maxnumber.hashCode();
            return result;
        }
    }
}
