package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.core.model.Qari;
import app.core.model.SurahInfo;
import app.core.db.AppDatabase;
import app.download.AudioDownloader;

import com.JaldaTix.AlQuranMp3.R;

import java.util.ArrayList;

/**
 * Backs a list of surahs with a checkbox on each row and row shading that alternates by position.
 */
public class SurahSelectionAdapter extends BaseAdapter 
{
	private Context context;
	private ArrayList<SurahInfo> surahs;
	private LayoutInflater inflater;
	private AudioDownloader downloader;
	private AppDatabase settings;
	
	public SurahSelectionAdapter(Context c, ArrayList<SurahInfo> surahList) 
	{
		this.context = c;
		this.surahs = surahList;
		inflater = LayoutInflater.from(context);
		downloader = new AudioDownloader(context);
		settings = new AppDatabase(context);
		 
		new ArrayList<SurahInfo>();
	}

	@Override
	public SurahInfo getItem(int i)
	{
		return surahs.get(i);
	}
	
	

	
	
	@Override
	public int getCount() {
		return surahs.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	
	/**
	 * Checks whether the audio file of the given surah is available
	 * @param surah : instance of Surah object
	 * @return : true if available otherwise false
	 */
	private boolean hasAudio(SurahInfo surah) 
	{
		Qari qari = settings.getCurrentQari();
		String baseUrl = "http://audio.example/MyQalam/alquran_audio/" + qari.getFolder();
		String url = baseUrl + "/" + surah.getFileName();
		
		boolean isPreDownloaded = false;
		int ayah = 0;
		
		//check if the surah id is 9 then fetch ayah
		if(surah.getNumber()==9)
		{
			// As in the surah list, surah 9 passes its verse count and every other surah passes
			// one more. For example, 286 verses gives 287.
			ayah = surah.getVerseCount();
		}
		else
		{
			ayah = surah.getVerseCount() + 1;
		}
		
		isPreDownloaded = downloader.isDownloaded(url, surah.getNumber(), qari.getName(), ayah);
		
		return isPreDownloaded;
	}
	
	

	SelectionRowHolder holder = null;
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		 SurahInfo surah = getItem(position);
		
		if(convertView == null )
		{
			holder = new SelectionRowHolder();
			convertView = inflater.inflate(R.layout.surah_selection_row, null);
			
		 	
			 holder.background = (LinearLayout) convertView.findViewById(R.id.selection_list_bg);
			holder.nameView = (TextView) convertView.findViewById(R.id.selection_surah_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			 
			convertView.setTag(holder);
		}
		else
		{
			holder = (SelectionRowHolder) convertView.getTag();
		}
		// recycled rows must carry the current position and that surah's tick
		holder.checkBox.setTag(position);
		holder.checkBox.setChecked(surah.isChecked());
		
		 
		//check if mp3 file is not available
		if(!hasAudio(surah)){ }
			 
		
		String name = surah.getName();
		String[] names = name.split(" ");
		// The name must contain a space, or indexing the second word throws
		// ArrayIndexOutOfBoundsException.
		String nameEng = names[1];
		
		holder.nameView.setText(surah.getNumber()+". "+nameEng);
		
		// Even positions get the first shade and odd positions the second. This is set on every
		// bind, so a recycled row matches its new position.
		if(position % 2 == 0)
		{
			holder.background.setBackgroundColor(Color.parseColor("#EFEFEF"));
		}
		else
		{
			holder.background.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		  // set the click listener over the check box
	    holder.checkBox.setOnClickListener( new View.OnClickListener() {  
	     
	        @Override
	        public void onClick(View v) {  
	                // Reads the position stored on the tag at bind time, so a reused checkbox
	                // reports the row it currently shows, and keeps the tick on that surah.
	                int count = Integer.parseInt(((CheckBox) v).getTag().toString());
	                getItem(count).setChecked(((CheckBox) v).isChecked());
	                Toast.makeText(context, ""+count, Toast.LENGTH_SHORT).show();  
	            }  
	        });  
		
		
		return convertView;
	}
	
	
	
	
		private class  SelectionRowHolder  {
		 
			LinearLayout background;
			TextView nameView;  // surah name in eng
			CheckBox checkBox;
		}


}
