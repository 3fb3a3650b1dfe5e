/*
 * Backs a font picker list in which each DataShowFont row shows its cleaned name drawn in its own
 * face. Rows whose name is exactly "STANDARD" or "SPECIAL" are disabled section headers with a
 * black background. SPECIAL fonts are loaded from files under SharedInfo.PATH_FONT through
 * Typefaces.get, while STANDARD names are mapped to a built-in family by typefont and to a style
 * by getfontstyle. setSelection toggles a selected position and asks the list to redraw.
 */
package com.norrovel.photoup12.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovel.photoup12.R;
import com.norrovel.photoup12.activities.PhotoProcess;
import com.norrovel.photoup12.helper.Typefaces;
import com.norrovel.photoup12.utils.SharedInfo;

import java.util.ArrayList;

public class AdapterListViewDataFont extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<DataShowFont> listData = new ArrayList<DataShowFont>();
	private Drawable originalDrawable = null;
	/**
	 * Sentinel meaning that no row is selected.
	 */
	public static final int NOT_SELECTED = -1;
    private int selectedPos = NOT_SELECTED;
    
	public AdapterListViewDataFont(Context context, ArrayList<DataShowFont> listData) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	// Section header rows cannot be selected
	public boolean isEnabled(int position) {
	    // Headers are found by name, so an entry whose name is exactly "STANDARD" or "SPECIAL" is
	    // a header whatever its type.
	    if(listData.get(position).getFontname().equals("STANDARD") || listData.get(position).getFontname().equals("SPECIAL"))
	    	return false;
	    else
	    	return true;
	}
	
	public class HolderListAdapter {
		TextView textView1;
	}

	public void setSelection(int i){
		// Selecting the selected index again clears it: with selectedPos at 3, setSelection(3)
		// gives NOT_SELECTED and setSelection(5) gives 5.
		if(selectedPos == i)
			selectedPos = NOT_SELECTED;
		else 
			selectedPos = i;
		
        notifyDataSetChanged();
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderListAdapter holderListAdapter = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.rowfont, null);
			holderListAdapter = new HolderListAdapter();
			holderListAdapter.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(holderListAdapter);
		} else {
			holderListAdapter = (HolderListAdapter) convertView.getTag();
		}
		
		String Fontname = listData.get(position).getFontname();
		String Fontname1 = Fontname;
	 	
		String Type = listData.get(position).getType();
		// Only these extensions are removed, so ".OTF" stays; Fontname1 keeps the raw name for the
		// file lookup and the header checks below.
		Fontname = Fontname.replace(".TTF","").replace(".ttf","").replace(".otf","");
		
		holderListAdapter.textView1.setText(Fontname);
		
		try{
			// Shows the text after "num_": "01num_Roboto.ttf" becomes "01num_Roboto" and then
			// "Roboto". Without "num_" the split has one element, index 1 throws, and the full
			// cleaned name stays.
			String[] splitsf1name = Fontname.split("num_");
			holderListAdapter.textView1.setText(splitsf1name[1]);
		}
		catch(Exception e){}
 				
		// A reused row may still carry a header's black background, so the background is cleared
		// before each row is styled.
		convertView.setBackgroundResource(0);
		holderListAdapter.textView1.setWidth(PhotoProcess.widthsharetextfont);
				
		// The type must contain the keyword and the name must differ from it; header rows fall
		// through to the last branch.
		if (Type.contains("SPECIAL")&& !Fontname1.equals("SPECIAL")) {
			
			Typeface type = null;
			
			try{
				
				// Font files sit in a SPECIAL subfolder and are looked up by the raw file name; a
				// load failure is swallowed and the row keeps its current face.
				String pathfont = SharedInfo.PATH_FONT +"/SPECIAL/"+Fontname1;
				
				type = Typefaces.get(Fontname1, pathfont);
				holderListAdapter.textView1.setTypeface(type, Typeface.NORMAL);
	        }
	        catch(Exception e){}
			
			holderListAdapter.textView1.setPadding(0, 20, 0, 20);
	    }
		else if(Type.contains("STANDARD")&& !Fontname1.equals("STANDARD")) {
			
			int fonttype = typefont(Fontname1);
			
			int fontstyle = getfontstyle(Fontname1);
			
			// typefont gives a family number (1 sans, 2 serif, 3 monospace), not a style.
			Typeface type = fonttype == 1 ? Typeface.SANS_SERIF : fonttype == 2 ? Typeface.SERIF : fonttype == 3 ? Typeface.MONOSPACE : Typeface.DEFAULT;
			
			holderListAdapter.textView1.setTypeface(type, fontstyle);
			
			holderListAdapter.textView1.setPadding(0, 20, 0, 20);
		}
		else{
			holderListAdapter.textView1.setTypeface(null, Typeface.NORMAL);
			convertView.setBackgroundResource(com.norrovel.photoup12.R.color.black);
			holderListAdapter.textView1.setPadding(0, 0, 0, 0);
			holderListAdapter.textView1.setTypeface(PhotoProcess.type, Typeface.NORMAL);
		}
		
        return convertView;
	}
	
	/**
	 * Checks "sans" before "serif", so "sans serif bold" gives 1 rather than 2; a name that
	 * matches none gives 0, which getView maps to Typeface.DEFAULT.
	 */
	public static int typefont(String tmp){
		int fonttype =0;
		
		if (tmp.contains("sans")){
			fonttype = 1;
		}
		else if (tmp.contains("serif")){
			fonttype = 2;
		}
		else if (tmp.contains("monospace")){
			fonttype = 3;
		}

		return fonttype;
	}
	
	/**
	 * Uses only the last space-separated word: "serif bold" gives BOLD, "monospace bolditalic"
	 * gives BOLD_ITALIC, and "serif" or an empty name gives NORMAL.
	 */
	public static int getfontstyle(String tmp){
		int fontstyle;
		
		String[] split = tmp.split(" ");
		
		String fontstylename = split[split.length-1];
		
		if (fontstylename.equals("italic")){
			fontstyle = Typeface.ITALIC;
		}
		else if(fontstylename.equals("bold")) {
			fontstyle = Typeface.BOLD;
		}
		else if(fontstylename.equals("bolditalic")) {
			fontstyle = Typeface.BOLD_ITALIC;
		}
		else {
			fontstyle = Typeface.NORMAL;
		}
		
		return fontstyle;
	}
	
	
}
