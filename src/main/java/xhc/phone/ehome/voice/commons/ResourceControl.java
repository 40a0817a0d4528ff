/*
 * Keeps one ResourceControl per ResourceUserInterface in a static map, so each user has its own
 * list of registered bitmaps. Callers register bitmaps and later call clear() once, which
 * schedules the recycling and drops the user's entry.
 */
package xhc.phone.ehome.voice.commons;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResourceControl{
	ResourceUserInterface user;
	private static HashMap<ResourceUserInterface,ResourceControl> resourceControlls = new HashMap<ResourceUserInterface,ResourceControl>();
	private ResourceControl(ResourceUserInterface user){
		this.user = user;
	}
	
	/**
	 * Creates the instance lazily on first request, so repeated calls with the same user return
	 * the same object until clear() removes it.
	 */
	public static ResourceControl getThis(ResourceUserInterface user){
		if(resourceControlls.get(user)==null){
			resourceControlls.put(user, new ResourceControl(user));
		}
		return resourceControlls.get(user);
	}

	List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	
	public void register(Bitmap bitmap){
		add(bitmap);
	}

	private void add(Bitmap b){
		bitmapList.add(b);
	}
	
	public void register(Bitmap[] bitmaps){
		for(Bitmap b : bitmaps){
			add(b);
		}
	}
	
	public void register(List<Bitmap> bitmaps){
		for(Bitmap b : bitmaps){
			add(b);
		}
	}
	
	public void clear(){
		// The recycle runs on the main thread 2000 ms later, while the map entry and user
		// reference are dropped at once, so getThis for the same user then gets a new, empty
		// instance.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){

			@Override
			public void run(){
				for(Bitmap b : bitmapList){
					if(b!=null){
						b.recycle();
					}
				}
			}
			
		}, 2000);
		resourceControlls.remove(user);
		user = null;
	}
	
}
