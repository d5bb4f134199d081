/*
 * Turns the outcome of a feed load into Android Messages posted to the source activity's message
 * handler, so the activity's handlers can update the list, the error views and the status text. A
 * load result is mapped to one message id (the loaded id, CONNECTION_ERROR or FEED_ERROR) and sent
 * with a Bundle carrying the url, section, view ids and result code. A success also posts a
 * STATUS_MSG with a title. Calling cancel sets a flag that stops onCompleteImmediate and onMessage
 * from posting anything afterwards.
 */
package com.cyvotia.app755738.feed.callback;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.activity.BaseActivity;
import com.cyvotia.app755738.cache.Result;
import com.cyvotia.app755738.error.ErrorHandler;
import com.cyvotia.app755738.event.ICallback;
import com.cyvotia.app755738.feed.components.Feed;
import com.cyvotia.app755738.message.Messages;
import com.cyvotia.app755738.systems.LogSystem;
import com.cyvotia.app755738.util.StringUtils;

/**
 * Posts the result of a feed load to the source activity's message handler,
 * along with title text updates.
 */
public class FeedLoadCallBack implements ICallback<Feed>
{
    /**
     * Activity whose getMessageHandler receives every message this callback posts.
     */
    private BaseActivity source;
    private String       section;
    private String       url;
    /**
     * Set only by cancel, and no method sets it back to false; once true, onCompleteImmediate and
     * onMessage post nothing.
     */
    private boolean      cancelled    = false;
    private int          listViewId;
    /**
     * Sent as "section_view"; FeedLoadMessageHandler looks up the refresh and progress views
     * inside the view with this id.
     */
    private int          sectionViewId;
    /**
     * Message id posted on success instead of FEED_ERROR or CONNECTION_ERROR.
     */
    private int          loadedMessage;
    private int          errorMessage;
    /**
     * When true, a failed load pops the previous entry from the history system.
     */
    private boolean      recordHistory;


    public FeedLoadCallBack(BaseActivity source, String feedUrl, String section, int listViewId, int sectionViewId, int msgId, int errorMessage, boolean recordToHistory)
    {
        this.source = source;
        this.section = section;
        this.url = feedUrl;
        this.listViewId = listViewId;
        this.sectionViewId = sectionViewId;
        this.loadedMessage = msgId;
        this.errorMessage = errorMessage;
        this.recordHistory = recordToHistory;
    }


    public final void cancel()
    {
        cancelled = true;
    }


    @Override
    public void onCompleteImmediate(Feed feed, Integer result)
    {
        if (!cancelled)
        {
            // Any result that is neither RESULT_FAIL_NO_CONNECTION nor a masked success keeps the
            // default FEED_ERROR.
            int msg = Messages.FEED_ERROR;
            if (result.intValue() == Result.RESULT_FAIL_NO_CONNECTION)
                msg = Messages.CONNECTION_ERROR;

            // success when the masked result bits equal SUCCESS
            if ((result.intValue() & Result.MASK) == Result.SUCCESS)
            {
                // A success result overrides the CONNECTION_ERROR case as well, so the loaded
                // message id wins whenever the mask test passes.
                msg = loadedMessage;
            }
            else
            {
                LogSystem.getLogger().warn("Feed load failed with error [" + Result.decode(result.intValue()) + "]");
                if (recordHistory)
                    SystemManager.getInstance().getHistorySystem().popPrevious();
            }

            // These keys are the ones the feed handlers read: "url", "view" and "section_view" by
            // FeedLoadMessageHandler, and "view", "section" and "result" by the error handlers.
            Bundle data = new Bundle();
            data.putString("url", url);
            data.putString("section", section);
            data.putInt("view", listViewId);
            data.putInt("section_view", sectionViewId);
            data.putInt("result", result);
            Message message = new Message();
            message.setData(data);
            message.what = msg;
            source.getMessageHandler().sendMessage(message);

            // Sent after the main message, so in the handler's queue the status text follows the
            // list or error update.
            if ((result.intValue() & Result.MASK) == Result.SUCCESS)
            {
                Bundle textData = new Bundle();
                // Uses the section name when one was given, otherwise the feed's own title.
                textData.putString("text", getFeedTitleText(feed));
                Message textMessage = new Message();
                textMessage.setData(textData);
                textMessage.what = Messages.STATUS_MSG;
                source.getMessageHandler().sendMessage(textMessage);
            }
        }
    }

    @Override
    public void onCompleteUI(Feed result, Integer code)
    {

    }

    @Override
    public void onMessage(String msg)
    {
        // Each string becomes a STATUS_MSG carrying the text under "text", the same shape as the
        // title message on success.
        if (!cancelled)
        {
            Bundle textData = new Bundle();
            textData.putString("text", msg);
            Message textMessage = new Message();
            textMessage.setData(textData);
            textMessage.what = Messages.STATUS_MSG;
            source.getMessageHandler().sendMessage(textMessage);
        }
    }


    /**
     * For example, section "News" gives "News", while a null or empty section gives
     * feed.getTitle(), which may itself be null.
     */
    private String getFeedTitleText(Feed feed)
    {
        String text = null;
        if (!StringUtils.isEmpty(section))
        {
            text = section;
        }
        else
        {
            text = feed.getTitle();
        }
        return text;
    }


    @Override
    public void onError(Exception e, Integer result)
    {
        // Posts "Error" as status text first, through onMessage, so that part is dropped when
        // cancelled; the error message below is posted either way.
        onMessage("Error");
        ErrorHandler.handleException(e);
        Message feedErrorMessage = new Message();
        feedErrorMessage.what = errorMessage;

        Bundle data = new Bundle();
        // The "text" key carries a readable description of the result code;
        // FeedReloadErrorMessageHandler shows this key in a dialog.
        data.putString("text", Result.getResultDescription(source, result));
        data.putInt("result", result);
        feedErrorMessage.setData(data);
        source.getMessageHandler().sendMessage(feedErrorMessage);
    }
}
