/*
 * Runnable with two modes, chosen by constructor. Mode 0 answers a JavaScript bridge request: it
 * clears the handler's pending id if it matches, then passes a JSON reply to the handler's
 * callback. Mode 1 starts a plain-text share chooser from a WebViewActivity. Any throwable from
 * either branch leaves run as is.
 */
package app.core;

import android.content.Intent;
import android.util.Log;

import com.dorletec.template.JsBridge;
import com.dorletec.template.WebViewActivity;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ShareOrCallbackTask implements Runnable {
   /**
    * Holds either a JsBridge.RequestHandler or a WebViewActivity. mode says which, and run casts
    * it on that basis.
    */
   public final Object target;
   public final String requestId;
   public final String message;
   public final String subject;
   /**
    * 0 for the bridge reply and 1 for the share. run treats every value other than 0 as a share.
    */
   public final int mode;

   public ShareOrCallbackTask(JsBridge.RequestHandler handler, String requestId, String message, String subject) {
	  this.mode = 0;
      this.target = handler;
      this.requestId = requestId;
      this.message = message;
      this.subject = subject;
   }

   /**
    * In this mode the three strings are read back as share text, prefix and title, in that order.
    */
   public ShareOrCallbackTask(WebViewActivity activity, String requestId, String message, String subject) {
	  this.mode = 1;
      this.requestId = requestId;
      this.message = message;
	  this.target = activity;
      this.subject = subject;
   }

   @Override
   public final void run() {
	  try {
	  switch (mode) {
	      case 0: {
	          JsBridge.RequestHandler handler = (JsBridge.RequestHandler)target;
	          String id = requestId;
	          Object result = message;
	          String error = subject;
	          // areEqual treats two nulls as equal. The callback below still runs when the ids
	          // differ; only the clear and release are skipped.
	          if(Intrinsics.areEqual(handler.pendingRequestId, id)) {
	             handler.pendingRequestId = null;
	             handler.release();
	          }

	          // JsonCompat.wrap converts the id before it is stored.
	          JSONObject response = (new JSONObject()).put("requestId", JsonCompat.wrap(id));
	          // The reply always has requestId plus exactly one of "message" or "error". The error
	          // text falls back to "unavailable" when both result and error are null.
	          if(result != null) {
	             response.put("message", result);
	          } else {
	             result = error;
	             if(error == null) {
	                result = "unavailable";
	             }

	             response.put("error", result);
	          }

	          handler.callback.invoke(response);
	          break;
	      }
	      default: {
	          // The fields are reused: requestId carries the share text, message the prefix and
	          // subject the title.
	          String text = requestId;
	          String prefix = message;
	          WebViewActivity activity = (WebViewActivity) target;
	          String title = subject;

	          // A null text, prefix or title throws NullPointerException on length(), which the
	          // catch below logs instead of rethrowing.
	          try {
	        	  // Put the prefix on its own line before the text when both are present.
	        	  if (text.length() > 0)
	        	  {
	        		  if (prefix.length() > 0)
	        		  {
	        			  // For example, prefix "Note" with text "abc" gives "Note\nabc", while an
	        			  // empty prefix leaves "abc" unchanged.
	        			  text = prefix + "\n" + text;
	        		  }
	        	  }
	        	  else 
	        	  {
	        		  // Empty text falls back to the prefix alone, even if the prefix is empty
	        		  // too.
	        		  text = prefix;
	        	  }
	        	  
	             Intent shareIntent = new Intent("android.intent.action.SEND");
	             shareIntent.setType("text/plain");
	             
	             // An empty title adds no subject extra, and the chooser uses "Share" as its
	             // heading instead.
	             if(title.length() > 0) 
	             {
	                shareIntent.putExtra("android.intent.extra.SUBJECT", title);
	             }

	             shareIntent.putExtra("android.intent.extra.TEXT", text);
	             String chooserTitle;

	             if (title.length() == 0)
	             {
	            	 chooserTitle = "Share";
	             }
	             else 
	             {
	            	 chooserTitle = title;
	             }
	             
	             Intent intent = Intent.createChooser(shareIntent, chooserTitle);
	             // Starting the chooser can throw, for example when no activity handles it. Such
	             // failures are logged, not propagated.
	             activity.startActivity(intent);
	          } catch(Exception e) {
	             Log.e("WebViewActivity", "Share failed", e);
	          }
	      	  break;
	      }
	  }
	  } catch (Throwable thrown) {
	     // This catch also wraps the share branch, but that branch already absorbs every
	     // Exception, so in practice only errors and bridge failures reach here.
	     throw rethrowUnchecked(thrown);
	  }
   }

   // Lets checked exceptions such as JSONException pass through run() undeclared.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // T is erased, so the cast checks nothing at runtime. The original throwable is thrown
      // unwrapped, and no RuntimeException is ever returned.
      throw (T) thrown;
   }
}
