/*
 * Shows a single stored feed entry in a WebView by building an HTML page from its fields, or a
 * short not-found page when there is no entry. The page carries playaudio, playvideo and showmap
 * links whose targets are Uri-encoded into query parameters. Those links are routed to four
 * handlers given to WebViewMediaLinkInterceptor, which play audio through the bound audio client,
 * open the video in an ACTION_VIEW intent, or open MapViewActivity, while the last handler passes
 * the URL to WebUtils. The audio client is unbound when the activity is destroyed.
 */
package com.cyvotia.app755738.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.cyvotia.app755738.R;
import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.feed.IFeedStore;
import com.cyvotia.app755738.feed.components.Entity;
import com.cyvotia.app755738.media.audio.AudioServiceClient;
import com.cyvotia.app755738.socialize.SocializeUtils;
import com.cyvotia.app755738.util.DateUtils;
import com.cyvotia.app755738.util.WebViewFixer;
import com.cyvotia.app755738.web.WebUtils;
import com.cyvotia.app755738.web.WebViewMediaLinkInterceptor;
import com.cyvotia.app755738.web.WebViewMediaLinkInterceptor.MediaLinkInterceptorHandler;

/**
 * Shows one feed entry as HTML. Its media links carry their target in the "url" query
 * parameter: playaudio://play?url=..., playvideo://play?url=...&type=...,
 * showmap://show?lat=...&long=...&caption=...
 */
public class WebViewActivity extends BaseActivity
{
	/**
	 * One client per activity instance; it is unbound in onDestroy.
	 */
	private final AudioServiceClient audioClient = new AudioServiceClient();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// "url" names the feed and "entry_url" the entry inside it; both are needed to look the
		// entry up.
		String feedUrl = getIntent().getExtras().getString("url");
		String entryUrl = getIntent().getExtras().getString("entry_url");
		String caption = getIntent().getExtras().getString("caption");

		SocializeUtils util = new SocializeUtils();
		// The content layout is wrapped by SocializeUtils together with the feed, entry and
		// caption, so the view set here is that returned wrapper.
		View layout = util.insertActionBar(this, R.layout.web_view_activity, feedUrl, entryUrl, caption);
		setContentView(layout);

		WebView webView = (WebView)findViewById(R.id.entry_web_view);
		WebViewFixer.fix(webView);
		webView.setWebViewClient(new WebViewMediaLinkInterceptor(new MediaLinkInterceptorHandler()
		{
			public void handleUrl(String url)
			{
				// getQueryParameter decodes what Uri.encode wrote at the audio link, so a target
				// holding & or = arrives whole.
				audioClient.play(Uri.parse(url).getQueryParameter("url"));
			}
		}, new MediaLinkInterceptorHandler()
		{
			public void handleUrl(String url)
			{
				Uri link = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// With no type parameter this passes a null type, and the intent then carries only
				// the data URI.
				intent.setDataAndType(Uri.parse(link.getQueryParameter("url")), link.getQueryParameter("type"));
				startActivity(intent);
			}
		}, new MediaLinkInterceptorHandler()
		{
			public void handleUrl(String url)
			{
				Uri link = Uri.parse(url);
				Intent intent = new Intent(WebViewActivity.this, MapViewActivity.class);
				// Latitude and longitude are handed over as the strings from the link, not parsed
				// as numbers.
				intent.putExtra("lat", link.getQueryParameter("lat"));
				intent.putExtra("long", link.getQueryParameter("long"));
				intent.putExtra("caption", link.getQueryParameter("caption"));
				startActivity(intent);
			}
		}, new MediaLinkInterceptorHandler()
		{
			public void handleUrl(String url)
			{
				new WebUtils().goToLink(WebViewActivity.this, url);
			}
		}));

		IFeedStore store = SystemManager.getInstance().getFeedSystem().getFeedStore();
		// A null entryUrl skips the lookup; the store may also return null for an unknown entry,
		// and both cases show the message below.
		Entity entry = entryUrl == null ? null : store.getFeedEntry(feedUrl, entryUrl);
		if(entry == null)
		{
			// With a null base URL the page has no origin to resolve relative links against.
			webView.loadDataWithBaseURL(null, "<html><body><p>This entry could not be found.</p></body></html>", "text/html", "utf-8", null);
			return;
		}

		// The entry's link is preferred over its url; the chosen value is both the base URL of the
		// page and the "Read the original article" target.
		String link = entry.getLink() != null ? entry.getLink() : entry.getUrl();
		// This is the raw descriptionTitleColor string from the config, written into the style
		// attribute as given.
		String titleColor = SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColorHTMLRGB();
		StringBuilder html = new StringBuilder("<html><body>");
		html.append("<h2 style=\"color:").append(titleColor).append("\">").append(encode(entry.getTitle())).append("</h2><p>");
		if(entry.getAuthorName() != null)
		{
			html.append(encode(entry.getAuthorName())).append("<br/>");
		}
		if(entry.getPubdate() != null)
		{
			html.append(DateUtils.FEED_ENTRY_FORMATTER.format(entry.getPubdate()));
		}
		// Content is inserted as markup, while the summary fallback is escaped as plain text.
		html.append("</p><div>").append(entry.getContent() != null ? entry.getContent() : encode(entry.getSummary())).append("</div>");
		if(entry.getPlayableAudioUrl() != null)
		{
			appendLink(html, "playaudio://play?url=" + Uri.encode(entry.getPlayableAudioUrl()), "Play audio");
		}
		if(entry.getPlayableVideoUrl() != null)
		{
			// The type parameter is left out when the entry has no media type.
			String type = entry.getPlayableMediaType() != null ? "&type=" + Uri.encode(entry.getPlayableMediaType()) : "";
			appendLink(html, "playvideo://play?url=" + Uri.encode(entry.getPlayableVideoUrl()) + type, "Play video");
		}
		if(entry.getGeoPointLat() != null && entry.getGeoPointLong() != null)
		{
			// An entry without a title gets an empty caption rather than the text "null".
			appendLink(html, "showmap://show?lat=" + Uri.encode(entry.getGeoPointLat()) + "&long=" + Uri.encode(entry.getGeoPointLong())
					+ "&caption=" + Uri.encode(entry.getTitle() != null ? entry.getTitle() : ""), "Show on map");
		}
		if(link != null)
		{
			appendLink(html, link, "Read the original article");
		}
		html.append("</body></html>");
		// Relative links and images in the content resolve against the article's link.
		webView.loadDataWithBaseURL(link, html.toString(), "text/html", "utf-8", null);
	}

	private static String encode(String text)
	{
		// Null becomes an empty string, so missing fields add nothing to the page.
		return text == null ? "" : TextUtils.htmlEncode(text);
	}

	private static void appendLink(StringBuilder html, String href, String label)
	{
		// The href is HTML-escaped so the & between query parameters is valid inside the
		// attribute; the label is put in as given, and each caller passes a fixed text.
		html.append("<p><a href=\"").append(TextUtils.htmlEncode(href)).append("\">").append(label).append("</a></p>");
	}

	@Override
	protected void onDestroy()
	{
		// Unbound before super.onDestroy so the service binding does not outlive this activity.
		audioClient.doUnbindService();
		super.onDestroy();
	}

	/**
	 *  When this activity is the task root, the back button opens the
	 *  main activity instead of leaving the app
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean consumed = false;

		if(keyCode == KeyEvent.KEYCODE_BACK && isTaskRoot())
		{
			Intent myIntent = new Intent(this, MainActivity.class);
			startActivity(myIntent);
			// Finishing keeps this screen from staying in the back stack under the new
			// MainActivity.
			finish();
			consumed = true;
		}
		else
		{
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}
}
