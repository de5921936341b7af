/*
 * Binds a list of SurahInfo entries to rows that show the surah number, the English name, the
 * verse count, an image chosen by surah number, and a speaker icon. The speaker icon tells whether
 * that surah's audio is already downloaded for the qari currently stored in AppDatabase. One row
 * may be highlighted: callers set selectedIndex through either setter, and getView compares it
 * with each position as rows are bound. The download check builds a URL from the current qari's
 * folder and the surah's file name, then asks AudioDownloader, so it runs again on every bind.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.model.Qari;
import app.core.model.SurahInfo;
import app.core.db.AppDatabase;
import app.download.AudioDownloader;

import com.JaldaTix.AlQuranMp3.R;

import java.util.ArrayList;

public class SurahListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SurahInfo> surahs;
	private LayoutInflater inflater;
	/**
	 * The value -1 matches no position, so no row is highlighted until a setter is called.
	 */
	private int selectedIndex=-1;
	private int[] surahIcons;
	private AudioDownloader downloader;
	private AppDatabase settings;
	public SurahListAdapter(Context c, ArrayList<SurahInfo> surahList) 
	{
		this.context = c;
		this.surahs = surahList;
		inflater = LayoutInflater.from(context);
		 
		downloader = new AudioDownloader(context);
	 
		settings = new AppDatabase(context);
		// Index i holds the image for surah number i+1, and getView reads it with getNumber()-1,
		// so surah numbers must lie in 1..114 or the lookup throws.
		surahIcons = new int[]{ R.drawable.surah_1,R.drawable.surah_2,R.drawable.surah_3,
				R.drawable.surah_4,R.drawable.surah_5,R.drawable.surah_6,R.drawable.surah_7,R.drawable.surah_8,
				R.drawable.surah_9,R.drawable.surah_10,R.drawable.surah_11,R.drawable.surah_12,
				R.drawable.surah_13,R.drawable.surah_14,R.drawable.surah_15,R.drawable.surah_16,
				R.drawable.surah_17,R.drawable.surah_18,R.drawable.surah_19,R.drawable.surah_20,
				R.drawable.surah_21,R.drawable.surah_22,R.drawable.surah_23,R.drawable.surah_24,
				R.drawable.surah_25,R.drawable.surah_26,R.drawable.surah_27,R.drawable.surah_28,
				R.drawable.surah_29,R.drawable.surah_30,R.drawable.surah_31,R.drawable.surah_32,
				R.drawable.surah_33,R.drawable.surah_34,R.drawable.surah_35,R.drawable.surah_36,
				R.drawable.surah_37,R.drawable.surah_38,R.drawable.surah_39,R.drawable.surah_40,
				R.drawable.surah_41,R.drawable.surah_42,R.drawable.surah_43,R.drawable.surah_44,
				R.drawable.surah_45,R.drawable.surah_46,R.drawable.surah_47,R.drawable.surah_48,
				R.drawable.surah_49,R.drawable.surah_50,R.drawable.surah_51,R.drawable.surah_52,
				R.drawable.surah_53,R.drawable.surah_54,R.drawable.surah_55,R.drawable.surah_56,
				R.drawable.surah_57,R.drawable.surah_58,R.drawable.surah_59,R.drawable.surah_60,
				R.drawable.surah_61,R.drawable.surah_62,R.drawable.surah_63,R.drawable.surah_64,
				R.drawable.surah_65,R.drawable.surah_66,R.drawable.surah_67,R.drawable.surah_68,
				R.drawable.surah_69,R.drawable.surah_70,R.drawable.surah_71,R.drawable.surah_72,
				R.drawable.surah_73,R.drawable.surah_74,R.drawable.surah_75,R.drawable.surah_76,
				R.drawable.surah_77,R.drawable.surah_78,R.drawable.surah_79,R.drawable.surah_80,
				R.drawable.surah_81,R.drawable.surah_82,R.drawable.surah_83,R.drawable.surah_84,
				R.drawable.surah_85,R.drawable.surah_86,R.drawable.surah_87,R.drawable.surah_88,
				R.drawable.surah_89,R.drawable.surah_90,R.drawable.surah_91,R.drawable.surah_92,
				R.drawable.surah_93,R.drawable.surah_94,R.drawable.surah_95,R.drawable.surah_96,
				R.drawable.surah_97,R.drawable.surah_98,R.drawable.surah_99,R.drawable.surah_100,
				R.drawable.surah_101,R.drawable.surah_102,R.drawable.surah_103,R.drawable.surah_104,
				R.drawable.surah_105,R.drawable.surah_106,R.drawable.surah_107,R.drawable.surah_108,
				R.drawable.surah_109,R.drawable.surah_110,R.drawable.surah_111,R.drawable.surah_112,
				R.drawable.surah_113,R.drawable.surah_114}; 
		
		Typeface.createFromAsset(context.getAssets(), "me_quran_volt_newmet.ttf");
	}

	@Override
	public SurahInfo getItem(int i)
	{
		return surahs.get(i);
	}
	
	/**
	 * This has the same effect as setSelectedRow, and the new highlight appears only when getView
	 * next binds the affected rows.
	 */
	public void setSelectedPosition(int row)
	{
		this.selectedIndex = row;
	}
	
	
	public void setSelectedRow(int row)
	{
		this.selectedIndex = row; 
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
	 * @param surah: instance of surah object
	 * @return boolean
	 */
	private boolean hasAudio(SurahInfo surah) 
	{
		// The qari is read on each call, so a change of qari shows up the next time a row is
		// bound.
		Qari qari = settings.getCurrentQari();
		String baseUrl = "http://audio.example/admin/alquran_audio/" + qari.getFolder();
		String url = baseUrl + "/" + surah.getFileName();
		
		System.out.println("url=="+url);
		
		boolean isAudio = false;
 	    
		// Surah 9 passes its verse count unchanged, and every other surah passes one more, so a
		// surah with 7 verses passes 8.
		int ayah = 0;
		
		//check if the surah id is 9 then fetch ayah
		if(surah.getNumber()==9)
		{
			ayah = surah.getVerseCount();
			System.out.println("ayah=="+ayah);
		}
		else
		{
			ayah = surah.getVerseCount() + 1;
			System.out.println("ayah2=="+ayah);
		}
		
		// The result depends on the url, surah number, qari name and that count together.
		isAudio = downloader.isDownloaded(url, surah.getNumber(), qari.getName(), ayah);
		
		return isAudio;
	}
	

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		 final SurahRowHolder holder;
		
		 SurahInfo surah = getItem(position);
		 
		// A row is inflated only when there is none to recycle, and its child views are found once
		// and kept in the holder tag.
		if(convertView == null )
		{
			 holder = new SurahRowHolder();
			 convertView = inflater.inflate(R.layout.surahlist_row, null);
			 
			 holder.numberView = (TextView) convertView.findViewById(R.id.surah_no);
			 holder.background = (LinearLayout) convertView.findViewById(R.id.listrow_bg);
			 holder.nameView = (TextView) convertView.findViewById(R.id.row_surahnameeng);
			 holder.speakerIcon = (ImageView) convertView.findViewById(R.id.speaker_img);
			 holder.infoView = (TextView) convertView.findViewById(R.id.row_surahinfo);
			 holder.arabicIcon = (ImageView) convertView.findViewById(R.id.right_arabic_image);
			 
			 convertView.setTag(holder);
		}
		else
		{
			 holder = (SurahRowHolder) convertView.getTag();
		}
		
		//select the row 
		if(selectedIndex == position)
		{
			 
			// The highlighted row gets the brighter background, while its text colours are left as
			// they were on the reused row.
			holder.arabicIcon.setImageResource(surahIcons[surah.getNumber()-1]);
			holder.background.setBackgroundColor(Color.parseColor("#6ae0e8"));
		}
		else
		{
 
			holder.arabicIcon.setImageResource(surahIcons[surah.getNumber()-1]);
			holder.background.setBackgroundColor(Color.parseColor("#B9ECEF"));
			 
			// Unselected rows force black text on every bind.
			holder.numberView.setTextColor(Color.BLACK);
			holder.nameView.setTextColor(Color.BLACK);
			holder.infoView.setTextColor(Color.BLACK);
		}
		
		//check if mp3 file is not available
		if(!hasAudio(surah))
		{
			// The icon is off when hasAudio is false for this surah and the current qari, and on
			// otherwise; this is decided again for recycled rows too.
			holder.speakerIcon.setImageResource(R.drawable.speaker_off_icon);
		}
		else
		{
			holder.speakerIcon.setImageResource(R.drawable.speaker_on_icon);
		}
		
		String name = surah.getName();
		String[] names = name.split(" ");
		// getName is split on single spaces and the second word is shown, so a name like "A B"
		// yields "B"; a name without a space throws ArrayIndexOutOfBoundsException here.
		String nameEng = names[1];
		
		
		// Numbers become text by concatenation, so a surah with 7 verses displays "7 Verses".
		holder.numberView.setText(""+surah.getNumber());
		holder.nameView.setText("Surah "+nameEng);
		holder.infoView.setText(""+surah.getVerseCount()+" Verses");
		 
		holder.arabicIcon.setImageResource(surahIcons[surah.getNumber()-1]);
		
		return convertView;
	}
	
	
	
	
	/**
	 * Caches the six child views of one row, so rebinding a recycled row needs no view lookups.
	 */
	private class  SurahRowHolder  {
		public LinearLayout background; 
		public TextView numberView;
		public TextView nameView;
		public ImageView speakerIcon;
		public TextView infoView;
		public ImageView arabicIcon;
	}
	
}
