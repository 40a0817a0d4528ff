/*
 * Shows a web page in a ProgressWebView with JavaScript enabled, loading the uri extra or a
 * default address, and keeps link navigation inside the view. The back text and the device back
 * key follow the same rule: step back in history unless already on the start address, otherwise
 * destroy the view and close.
 */
package xhc.phone.ehome.home.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import xhc.phone.ehome.R;
import xhc.phone.ehome.voice.views.ProgressWebView;

public class WebViewXhcActivity extends Activity {
   ProgressWebView webView;
   TextView backTv,titleTv;
   /**
    * Start address, replaced by the uri extra only when that is longer than five characters, and
    * compared with the current URL to decide whether back leaves the screen.
    */
   String uri="http://mall.example";
   
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.webviewlayout);
	webView=(ProgressWebView) findViewById(R.id.webView1);
	backTv=(TextView) findViewById(R.id.tv_top_back);
	titleTv=(TextView)findViewById(R.id.tv_top_title);
	if(getIntent().getStringExtra("name")!=null){
	titleTv.setText(getIntent().getStringExtra("name"));
	}
	webView.getSettings().setJavaScriptEnabled(true);
	String temp=getIntent().getStringExtra("uri");
	if(temp!=null&&temp.length()>5)
		uri=temp;
	webView.loadUrl(uri);
	webView.setWebViewClient(new WebViewClient(){
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link in the same view and returning true keeps navigation inside this
			// screen.
			view.loadUrl(url);
			return true;
		}
	});
	backTv.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(webView.canGoBack()&&!webView.getUrl().equals(uri)){
	    		 webView.goBack();
	    	 }else{
	    		 webView.destroy();
				webView=null;
	    		 finish();
	    	 }
		}
	});
	
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	 if(keyCode==KeyEvent.KEYCODE_BACK){
    	 // Returning true consumes the key after going back; on the closing path the event still
    	 // goes on to super.
    	 if(webView.canGoBack()&&!webView.getUrl().equals(uri)){
    		 webView.goBack();
    		 return true;
    	 }else{
    		 webView.destroy();
			webView=null;
    		 finish();
    	 }
     }
	return super.onKeyDown(keyCode, event);
}

@Override
protected void onResume() {
	super.onResume();
}

}
