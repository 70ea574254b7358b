/*
 * Edits one macro function page. The spinner lists each distinct MACROFUNCTION name with the
 * page's own name first, and picking an entry loads the stored function and its remote from the
 * database and binds text, address, trim and steering diagram to the form. OK copies the edited
 * fields back, saves the address and trim, and tells the page listener that the config changed,
 * while Cancel only navigates. populateSpinner must run first, since it sets the dbHelper that
 * selection and saving read. steeringType is shared with SteeringTouchListener, which switches it
 * on touch.
 */
package com.torberio.rocket;

import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import co.dalsaro.raspberrypi.io.ConnectionConfig;
import co.dalsaro.raspberrypi.io.MACROFUNCTION;
import co.dalsaro.raspberrypi.io.MacroSender;

import com.torberio.remotecontrol.ui.PageConfig;
import com.torberio.remotecontrol.ui.PageEventListener;
import com.torberio.remotecontrol.ui.PageFragment;
import com.torberio.remotecontrol.ui.Remote;
import com.torberio.remotecontrol.ui.Trim;
import com.torberio.remotecontrol.ui.ViewHookListener;

import java.util.ArrayList;
import java.util.List;

import why_do_you_ever_tried.database.DatabaseFactory;

public class MacroFunctionFragment extends PageFragment implements AdapterView.OnItemSelectedListener, PageEventListener {

	private DatabaseHelper dbHelper;
	private MacroSpinnerAdapter spinnerAdapter;
	private Spinner spinner;
	private EditText functionText;
	private EditText ipAddressText;
	private EditText trimText;
	ImageView diagramView;
	SteeringType steeringType = null;

	private int orientation;
	public MacroFunctionFragment(PageConfig config, int resId, int containerId) {
		super(config, resId, containerId);
	}

	public static ViewHookListener createMacroFragment(PageConfig config, int resId, int containerId) {
		MacroFunctionFragment fragment = new MacroFunctionFragment(config, resId, containerId);

        // Supply mainText input as an argument.
        Bundle args = new Bundle();
        args.putInt("pos", PageFragment.notUsableIndex);
        args.putInt("ressourceID", resId);
        args.putInt("map_containerID", containerId);
        args.putString("function", config.function);
        fragment.setArguments(args);
        
        return fragment;
	}
	public void onMacroSelected(AdapterView<?> parent, View view, int position, long id) {
		String item = parent.getSelectedItem().toString();
		if (item != null) {
			// Only names that map to a known MACROFUNCTION go on; any other name leaves the form
			// untouched.
			MACROFUNCTION selected = MACROFUNCTION.UNKNOWN.fromText(item);
			if (selected != MACROFUNCTION.UNKNOWN) {
				SQLiteDatabase database = dbHelper.getReadableDatabase();
				PageConfig function = Remote.getFunction(database, selected.toString());
				// With no stored function under that name, the page's own config takes the name
				// and is bound without a sender, so the address field keeps its current text.
				if (function == null) {
					config.function = selected.toString();
					bindMacro(null, config);
				} else {
					// Otherwise the remote at that function's page index is loaded, and the form
					// is rebound to the stored function only when that remote exists.
					MacroSender macro = Remote.loadRemote(database, function.pageIndex);
					if (macro != null) {
						bindMacro(macro, function);
					}
				}
				super.setConnection(connection);			
			}
		}		
	}

	public void populateSpinner(Spinner view) {
		// Does nothing until a view exists and the DatabaseHelper constructor has run. dbHelper is
		// fetched once from DatabaseFactory and kept for selection and saving.
		if (view != null && DatabaseHelper.initialized) {
			if (dbHelper == null) {
				dbHelper = DatabaseFactory.getInstance(App.getContext());
			}
			spinnerAdapter = null;			 
			List<String> items = new ArrayList<String>();
			// Duplicate enum names are added once, in declaration order.
			for (int i = 0; i < MACROFUNCTION.values().length; i++) {
				String name = MACROFUNCTION.values()[i].toString();
				if (!items.contains(name)) {
					items.add(name);
				}
			}
			// A named page goes first, and the first enum name moves into the last slot, replacing
			// the name there: names [A, B, C] with page name X give [X, B, A].
			if (config.name != null) {
				items.set(items.size() - 1, items.get(0));
				items.set(0, config.name);
			}						
			String[] itemsArray = new String[items.size()];
			items.toArray(itemsArray);
			spinnerAdapter = new MacroSpinnerAdapter(App.getContext(), R.drawable.spinner_item, itemsArray);
			spinnerAdapter.setDropDownViewResource(R.drawable.spinner_dropdown_view);		
			view.setAdapter(spinnerAdapter);				
		}		
	}

	@Override
	public void setConnection(MacroSender newConnection) {

		super.setConnection(newConnection);
	}
	
	/**
	 * 
	 * @param macro
	 * @param function
	 * @throws GulliverException
	 */
	protected void bindMacro(MacroSender macro, PageConfig function) throws GulliverException {
		// Both text fields must have been found in onCreateViewHook, or a GulliverException
		// reports a layout issue. The address is replaced only when a sender is given.
		if (functionText != null) {
			functionText.setText(function.getFunction());
		} else {
			throw new GulliverException("Layout issue", null);
		}
		if (ipAddressText != null) {				
			if (macro != null) {
				ConnectionConfig config = macro.getConnection();
				ipAddressText.setText(config.address);
			} 
		} else {
			throw new GulliverException("Layout issue", null);
		}
		if (function != null) {
			// Only MOVE, compared case-insensitively, gets the trim field and the steering
			// diagram.
			if (function.function.equalsIgnoreCase(MACROFUNCTION.MOVE.toString())) {
				trimText.setVisibility(View.VISIBLE);
				Trim callback = function.getCallback();
				// Trim is the callback's offset. A missing callback or an offset of 0 both fall
				// back to MultiTurnBase.trimLeft, and the value is shown as four hex digits, so 26
				// becomes 0x001a.
				int trim = callback != null ? callback.getOffset() : MultiTurnBase.trimLeft;
				trim = trim != 0x0000 ? trim : MultiTurnBase.trimLeft; 
				trimText.setText(String.format("0x%04x", trim));
				if (diagramView != null) {
					// Set only here, and onNavigateThere saves trim and steering only while it is
					// non-null. The Camera type shows the camera image; every other type shows the
					// stick image.
					steeringType = function.getSteeringType();
					if (steeringType == SteeringType.Camera) {
					  diagramView.setImageResource(R.drawable.raspycam);
					} else {						
					  diagramView.setImageResource(R.drawable.controlstickbig);
					}
					diagramView.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
					diagramView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
					diagramView.setBackgroundResource(0x00000000);
					// Touches on the diagram can switch steeringType and its image.
					diagramView.setOnTouchListener(new SteeringTouchListener(this));				
				}
			} else {
				// Functions other than MOVE hide the trim field, clear the diagram image and have no
				// steering to save.
				trimText.setVisibility(View.INVISIBLE);
				steeringType = null;
				if (diagramView != null) {
					diagramView.setBackgroundResource(R.drawable.switcher_shape);
					diagramView.setImageResource(0x00000000);
				}
			}
		}
	}
	public void onOkClicked(View view) {
		// Passing rootView makes onNavigateThere save and report the config; Cancel passes null
		// and only navigates.
		onNavigateThere(rootView);		
	}

	public void onCancelClicked(View view) {
		onNavigateThere(null);
	}

	@Override
	public void onClick(View view) {
		// Both buttons were given this listener in onCreateViewHook; any other id is ignored.
		switch (view.getId()) {
		case R.id.btnCanel:
			onCancelClicked(view);
			break;
		case R.id.btnOK:
			onOkClicked(view);			
			break;
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The activity is recreated only when turning to landscape from the portrait orientation
		// recorded at view creation.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
               getActivity().recreate();		                   
			}		
		}
	}	
	
	@Override
	public void onCreateViewHook(View view) {
        spinner = (Spinner)view.findViewById(R.id.spinner1);
        functionText = (EditText)view.findViewById(R.id.latLong_text);
        // The function field is hidden and takes no space unless MultiTurnBase.editableFunctions
        // is set; bindMacro still writes to it.
        int visibility = MultiTurnBase.editableFunctions ? View.VISIBLE : View.GONE;
        functionText.setVisibility(visibility);
        ipAddressText = (EditText)view.findViewById(R.id.ip_address);
        diagramView = (ImageView)view.findViewById(R.id.diagram_shape);
        trimText = (EditText)view.findViewById(R.id.trim);
        // Stays hidden until bindMacro binds a MOVE function.
        trimText.setVisibility(View.INVISIBLE);
		if (spinner != null) {
            populateSpinner(spinner);
            spinner.setOnItemSelectedListener(this);
        }
		// Only views that are Buttons get this fragment as their click listener.
		int[] resources = { R.id.btnCanel, R.id.btnOK };
		for (int i = 0; i < resources.length; i++) {
			View item = view.findViewById(resources[i]);
			if (item instanceof Button) {
				item.setOnClickListener(this);
			}			
		}
        super.onCreateViewHook(view);
        // Recorded after the base hook runs, for onConfigurationChanged to compare against.
        orientation = App.getContext().getResources().getConfiguration().orientation; 
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		onMacroSelected(parent, view, position, id);		
	}

	@Override
	public void onNavigateThere(View view)  {
		// The typed function text is copied into config on both OK and Cancel, even when no page
		// listener is set.
		config.function = functionText.getText().toString();
		if (pageListener != null) {
			if (view != null) {
				SQLiteDatabase database = dbHelper.getReadableDatabase();
				PageConfig function = Remote.getFunction(database, config.name);
				// Saves to the stored function the page was opened for; the remote page renames it
				// to the entered name afterwards.
				if (function != null) {
					SQLiteDatabase writable = dbHelper.getWritableDatabase(); 
					if (ipAddressText != null) {
						Remote.updateRemoteAddress(function.pageIndex,ipAddressText.getText().toString(), writable);
					}
					// Trim and steering are saved only when a MOVE function was bound.
					// Integer.decode accepts "0x001a", "26" or octal "032", all of which are 26;
					// text it cannot parse keeps the callback's offset.
					if (steeringType != null) {
						Trim callback = function.getCallback();
						int trimValue = callback.getOffset();
						try { trimValue = Integer.decode(trimText.getText().toString()); } catch (NumberFormatException ex) { ex.printStackTrace(); }
						Remote.updateFunctionSteering(function.pageIndex,trimValue,steeringType,writable,function.function);
					}
				}
				// The listener hears of the change after the database writes, whether or not a
				// stored function was found.
				pageListener.onConfigChanged(config);				
			} else {
				pageListener.onNavigateThere(view);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
