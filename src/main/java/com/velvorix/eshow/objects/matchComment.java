/*
 * Holds one judge's comment on a match video, and passes it between Android components as a
 * Parcelable. It carries comment and judge ids, score and comment text, times, the judge's profile
 * strings and a list of JudgesUser entries. writeToParcel writes fourteen scalar values and then
 * the list via writeTypedList. The private Parcel constructor reads them back in the same order
 * and rebuilds the list entries through JudgesUser.CREATOR. The single judgesUser field is not in
 * the parcel, so it is null in any copy made through CREATOR.
 */
package com.velvorix.eshow.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class matchComment  implements  Parcelable{
    /**
     * Initialised at declaration, so the Parcel constructor has a list to fill; the no-arg
     * constructor replaces it with a list of its own.
     */
    private ArrayList<JudgesUser> judgesUsers = new ArrayList<JudgesUser>();

    public static final Creator<matchComment> CREATOR = new Creator<matchComment>() {
        @Override
        public matchComment createFromParcel(Parcel in) {
            return new matchComment(in);
        }

        @Override
        public matchComment[] newArray(int size) {
            return new matchComment[size];
        }
    };
    public  JudgesUser getJudgesUser() {
        return judgesUser;
    }

    public void setJudgesUser(JudgesUser judgesUser) {

        this.judgesUser = judgesUser;
    }

    /**
     * Kept apart from judgesUsers; setting it does not add it to the list.
     */
    private JudgesUser judgesUser;

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    private String usertype;
    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    private String contact;
    public long getJudesTime() {
        return judesTime;
    }

    public void setJudesTime(long judesTime) {
        this.judesTime = judesTime;
    }

    private long judesTime;//开放时间

    /**
     * Sets every scalar to zero or null and seeds judgesUsers with one JudgesUser whose fields are
     * all cleared, so a fresh comment's list has one entry. The judgesUser field itself stays
     * null.
     */
    public matchComment() {
        id = 0;
        judgesId = 0;
        judgesComment = null;
        judgesScore = null;
        videomatchId = 0;
        createTime = 0;
        updateTime = 0;
        username = null;
        realname = null;
        headPortrait = null;
        introduction = null;
        judesTime = 0l;
        contact = null;
        usertype = null;
        judgesUsers = new ArrayList<JudgesUser>();
        JudgesUser judgesUser = new JudgesUser();
        judgesUser.setId(0);
        judgesUser.setMatchId(0);
        judgesUser.setContact(null);
        judgesUser.setCreateTime(0l);
        judgesUser.setHeadPortrait(null);
        judgesUser.setIntroduction(null);
        judgesUser.setPassword(null);
        judgesUser.setRealname(null);
        judgesUser.setSex(null);
        judgesUser.setUsername(null);
        judgesUser.setUsertype(null);
        judgesUser.setUpdateTime(null);
        judgesUsers.add(judgesUser);


    }

    /**
     * Reads updateTime before createTime, matching writeToParcel. Both are ints, so swapping the
     * order on only one side would exchange the two times without any error.
     */
    private matchComment(Parcel in) {
        id = in.readInt();
        judgesId = in.readInt();
        judgesScore = in.readString();
        videomatchId = in.readInt();
        updateTime = in.readInt();
        createTime = in.readInt();
        judgesComment = in.readString();
        username = in.readString();
        realname = in.readString();
        headPortrait = in.readString();
        introduction = in.readString();
        contact = in.readString();
        usertype = in.readString();
        judesTime = in.readLong();
        if (judgesUsers == null) {
            judgesUsers = new ArrayList<JudgesUser>();
        }
        // Fills judgesUsers with the entries written by writeTypedList; this must stay the last
        // read because the list is written last.
        in.readTypedList(judgesUsers, JudgesUser.CREATOR);
    }

    /**
     * Keeps the caller's list reference, so later changes to that list reach the next
     * writeToParcel.
     */
    public void setJudgesUsers(ArrayList<JudgesUser> judgesUsers) {
        this.judgesUsers = judgesUsers;
    }

    public ArrayList<JudgesUser> getJudgesUsers() {
        return judgesUsers;

    }

    private String introduction;

    /**
     * These fields are public as well as having setters, so they can change without going through
     * any accessor.
     */
    public int id;//评论id
    public  int judgesId;//评委id
    public String judgesScore;//得分
    public int videomatchId;//视频id
    public int updateTime;
    public int createTime;
    public String judgesComment;//评论内容
    private String username;
    private String realname;
    private String headPortrait;

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }


    public void setId(int id){
        this.id = id;
    }
    public int getId(){
        return id;
    }
    public void setJudgesId(int judgesId){
        this.judgesId = judgesId;
    }
    public int getJudgesId(){
        return judgesId;
    }
    public void setJudgesComment(String judgesComment){
        this.judgesComment = judgesComment;
    }
    public String getJudgesScore(){
        return judgesScore;
    }
    public String getJudgesComment(){
        return judgesComment;
    }
    public void setJudgesScore(String judgesScore){
        this.judgesScore =judgesScore;
    }
    public void setVideomatchId(int videomatchId){
        this.videomatchId = videomatchId;
    }
    public int getVideomatchId(){
        return  videomatchId;
    }
    public void setCreateTime(int createTime){
        this.createTime = createTime;
    }
    public void setUpdateTime(int updateTime){this.updateTime = updateTime;}

    public int getCreateTime(){return createTime;}
    public int getUpdateTime(){return updateTime;}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(judgesId);
        dest.writeString(judgesScore);
        dest.writeInt(videomatchId);
        dest.writeInt(updateTime);
        dest.writeInt(createTime);
        dest.writeString(judgesComment);
        dest.writeString(username);
        dest.writeString(realname);
        dest.writeString(headPortrait);
        dest.writeString(introduction);
        dest.writeString(contact);
        dest.writeString(usertype);
        // judesTime is the only long and is written as a long; reading it with readInt would
        // misalign the list that follows.
        dest.writeLong(judesTime);
        dest.writeTypedList(judgesUsers);
    }

}
