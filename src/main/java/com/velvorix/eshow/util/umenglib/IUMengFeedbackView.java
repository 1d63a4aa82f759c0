package com.velvorix.eshow.util.umenglib;

import android.view.View;

import com.umeng.fb.model.Reply;

/**
 * @ClassName: IUMengFeedbackView
 * @Description: Adapter返回View的接口
 */
public interface IUMengFeedbackView {
    /**
     * 用户的反馈布局的布局ID
     */
    public int getUserReplyLayoutId();

    /**
     * 开发者回复的布局ID
     */
    public int getDevReplyLayoutId();

    /**
     * 用户的反馈view，重写此方法设置用户的反馈view
     */
    public void setUserReplyView(final View convertView, final Reply reply);

    /**
     * 开发者回复的view,重写此方法设置开发者回复view
     *
     */
    public void setDevReplyView(final View convertView, final Reply reply);

    /**
     * @param item     当前item
     * @param preItem  当前item上一个
     */
    public void onGetViewFromAdapter(View convertView, Reply item, Reply preItem);

    /**
     * 加载历史数据成功，当前加载了count条记录
     *
     * @param count 当前加载的数量
     */
    public void onLoadOldDataSuccess(int count);
}
