/*
 * Dispatches Android Messages to handlers chosen by the message's what code. At creation it builds
 * one feed adapter and one album adapter, each with its own load callback. Each adapter is shared
 * between a load handler and a refresh handler, so a reload message refreshes the same adapter
 * that a load message filled. The error codes map to handlers that take no adapter.
 */
package com.cyvotia.app755738.systems;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app755738.activity.BaseActivity;
import com.cyvotia.app755738.album.AlbumAdapter;
import com.cyvotia.app755738.album.callback.AlbumLoadCallBack;
import com.cyvotia.app755738.feed.FeedAdapter;
import com.cyvotia.app755738.feed.handler.FeedConnectionErrorMessageHandler;
import com.cyvotia.app755738.feed.handler.FeedErrorMessageHandler;
import com.cyvotia.app755738.feed.handler.FeedListRefreshHandler;
import com.cyvotia.app755738.feed.handler.FeedLoadMessageHandler;
import com.cyvotia.app755738.feed.handler.FeedReloadErrorMessageHandler;
import com.cyvotia.app755738.image.callback.ThumbnailLoadCallBack;
import com.cyvotia.app755738.message.IMessageHandler;
import com.cyvotia.app755738.message.Messages;

import java.util.Map;
import java.util.TreeMap;

public class MessageSystem extends BaseSystem {
	
	private Map<Integer, IMessageHandler> handlers;
	
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		// Keyed by message code, and put replaces any earlier entry for the same code, so two
		// constants with equal values would leave only the later handler.
		handlers = new TreeMap<Integer, IMessageHandler>();
		ThumbnailLoadCallBack feedCallback = new ThumbnailLoadCallBack(context);
		AlbumLoadCallBack albumCallback = new AlbumLoadCallBack(context);
		FeedAdapter feedAdapter = new FeedAdapter(context, feedCallback);
		AlbumAdapter albumAdapter = new AlbumAdapter(context, albumCallback);
		// Feed and album loads use the same handler class, told apart only by the adapter and the
		// target view id passed in.
		handlers.put(Messages.FEED_LOADED, new FeedLoadMessageHandler(context, feedAdapter, ViewSystem.FEED));
		handlers.put(Messages.ALBUM_LOADED, new FeedLoadMessageHandler(context, albumAdapter, ViewSystem.ALBUM));
		handlers.put(Messages.LIST_ADAPTER_RELOAD, new FeedListRefreshHandler(feedAdapter));
		handlers.put(Messages.ALBUM_ADAPTER_RELOAD, new FeedListRefreshHandler(albumAdapter));
		handlers.put(Messages.FEED_ERROR, new FeedErrorMessageHandler());
		handlers.put(Messages.RELOAD_ERROR, new FeedReloadErrorMessageHandler());
		handlers.put(Messages.CONNECTION_ERROR, new FeedConnectionErrorMessageHandler());
		return true;
	}
	
	/**
	 * Returns true only when a handler is registered for message.what. Until doOnCreate has filled
	 * the map, every message returns false.
	 */
	public final boolean handleMessage(BaseActivity activity, Message message) {
		boolean result = false;
		if (handlers != null) {
			IMessageHandler handler = handlers.get(message.what);
			if (handler != null) {
				handler.handleMessage(activity, message);
				result = true;
			}
		}
		return result;
	}
}
