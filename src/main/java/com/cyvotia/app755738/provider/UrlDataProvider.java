/*
 * Base class for providers that download a URL and parse the body. getData downloads the whole
 * body into a memory buffer through the IDownloader and stores the downloader's status on a result
 * from createResult. Only a successful status hands the bytes to the subclass's loadFromStream,
 * and a parse error replaces the status with a failure code. init and destroy pass straight
 * through to the downloader.
 */
package com.cyvotia.app755738.provider;

import android.content.Context;

import com.cyvotia.app755738.cache.Result;
import com.cyvotia.app755738.error.ErrorHandler;
import com.cyvotia.app755738.event.ICallback;
import com.cyvotia.app755738.net.IDownloader;
import com.cyvotia.app755738.systems.LogSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public abstract class UrlDataProvider<T, P extends IProvidable, R extends IProviderResult<T>>
	implements IDataProvider<T, P, R>
{
	private IDownloader downloader;

	public UrlDataProvider(IDownloader downloader)
	{
		this.downloader = downloader;
	}

    @Override
    public void init(Context context)
    {
    	this.downloader.init(context);
    }
    
    @Override
    public R getData(Context context, P obj, ICallback<?> cb)
	{
		// memory based approach
		OutputStream out = null;
		R result = this.createResult();
		byte[] dataInMem = null;
		try
		{
			String url = obj.getUrl();
			
			out = new ByteArrayOutputStream();
			LogSystem.getLogger().info("Writing data to memory buffer");
			// The downloader writes the body into the memory buffer and returns a status code,
			// which becomes the result's status before any parsing.
			int res = this.downloader.get(url, out, cb);
			result.setResult(res);
			dataInMem = ((ByteArrayOutputStream)out).toByteArray();
			LogSystem.getLogger().info("Data written to memory buffer");
		}
		finally
		{
			if (out != null)
				try { out.close(); } catch (IOException e) { ErrorHandler.handleException(e); }
		}
		
		
		// Parses only when the success bit is set and the failure bit is clear.
		if ((result.getResult() & Result.MASK) == Result.SUCCESS)
		{
			InputStream fin = new ByteArrayInputStream(dataInMem);
			try
			{
				// The subclass parses the buffered bytes into the result; any exception it throws
				// is mapped to a failure status below instead of escaping.
				this.loadFromStream(context, result, obj, fin);
			}
			catch (SAXException se)
			{
				// A malformed document (a SAX or DOM error) becomes RESULT_FAIL_BAD_FEED,
				// replacing the download status.
				result.setResult(Result.RESULT_FAIL_BAD_FEED);
				ErrorHandler.handleException(se);
			}
			catch (DOMException de)
			{
				result.setResult(Result.RESULT_FAIL_BAD_FEED);
				ErrorHandler.handleException(de);
			}
			catch (ParserConfigurationException pce)
			{
				// A parser that cannot be configured counts as an internal error, not a feed
				// problem.
				result.setResult(Result.RESULT_FAIL_INTERNAL_ERROR);
				ErrorHandler.handleException(pce);
			}
			catch (Exception e)
			{
				// Any other parsing failure is reported as a connection failure.
				ErrorHandler.handleWarning("Connection failure " + obj.getUrl(), e);
				result.setResult(Result.RESULT_FAIL_IO_ERROR);
			}
			finally
			{
				if (fin != null)
					try { fin.close(); } catch (IOException e) { ErrorHandler.handleException(e); }
			}
		}
		
		return result;
	}
    
    @Override
    public void destroy(Context context)
    {
    	if (this.downloader != null)
    		this.downloader.destroy(context);
    }
	
	/**
	 * Called once per getData call; the returned object carries the status and whatever
	 * loadFromStream fills in.
	 */
	public abstract R createResult();
	public abstract File getLocalTempFileForDownload(Context context, P obj);
	public abstract void loadFromStream(Context context, R result, P obj, InputStream is) throws Exception;
	
	/**
	 * @return True, if the temporary file returned in
	 * {@link #getLocalTempFileForDownload(Context, IProvidable)}
	 * should be deleted after parsing is complete.
	 */
	public abstract boolean isRemoveTempFileAfterDownload();
}
