/*
 * Lists the events that share one privilege id within the current category. The id and title come
 * from the extras that PrivilegeActivity.openPrivilege sets. The events and category come from the
 * GammApplication singleton and go through the same two-stage filter as openPrivilege. A
 * PrivilegeAdapter shows the result; the close button and item taps are handled in separate
 * listener classes.
 */
package giant.activity.privilege;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renritec.nocard.Logger;

import giant.R;
import giant.activity.BaseActivity;
import giant.adapter.PrivilegeAdapter;
import giant.application.GammApplication;
import giant.assistant.model.PrivilegeEvent;
import giant.view.LazyListView_v2;

import java.util.LinkedList;

public class PrivilegeDetailActivity extends BaseActivity {

	private LazyListView_v2 privilegeList;
	private TextView actionButton;
	private TextView titleView;

	PrivilegeAdapter detailAdapter;

	private String currentUid;
	private LinkedList events;
	private String privilegeId;
	private String privilegeName;
	
	/**
	 * First the current category's events, then those whose id matches privilegeId.
	 */
	private LinkedList tagEvents = new LinkedList();
	LinkedList detailEvents = new LinkedList();

	private View.OnClickListener buttonClickListener = new PrivilegeDetailCloseListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new PrivilegeDetailItemClickListener(this);

	public void initViews() {
		
		privilegeList = (LazyListView_v2) findViewById(R.id.privilege_detail_list);
		actionButton = (TextView) findViewById(R.id.main_title_action);
		titleView = (TextView) findViewById(R.id.main_title_text);

		actionButton.setVisibility(View.VISIBLE);
		actionButton.setOnClickListener(buttonClickListener);
		
		privilegeList.setOnItemClickListener(itemClickListener);
		
		// Without extras, privilegeId stays null, no event matches, and the list is empty.
		Bundle bundle = getIntent().getExtras();
		
		if (bundle != null) {
			privilegeName = bundle.getString("name_privilege_detail");
			privilegeId = bundle.getString("id_privilege_detail");
		}

		loadEvents();
	}

	public void loadEvents() {
		
		if (privilegeName != null) {
			titleView.setText(privilegeName);	
		}
		
		events = GammApplication.getInstance().getPrivilegeEvents();
		currentUid = GammApplication.getInstance().getCurrentCategory();
		
		// When the singleton holds no events, no adapter is set at all.
		if (events != null && events.size() > 0) {

			for (int i = 0; i < events.size(); i++) {
				PrivilegeEvent event = (PrivilegeEvent) events.get(i);
				String category = event.getCategory();
				
				if (category != null && category.equals(currentUid)) {
					tagEvents.add(event);
				}
			}
			
	 for (int i = 0; i < tagEvents.size(); i++) 
	   { 
		 PrivilegeEvent event = (PrivilegeEvent) tagEvents.get(i); 
		 String id = event.getId();
		   
		 if (id != null && id.equals(privilegeId)) {
			 detailEvents.add(event);
	   }
   }
	 
		Logger.getInstance().log("+++++++++++++++++++++++++PrivilegeDetailActivity" + "\\\\\\\\\\\\t" + "  mPrivilegeEventTempList_2 = " + detailEvents.size() + "\t ");	

		detailAdapter = new PrivilegeAdapter(this, detailEvents);

		privilegeList.setAdapter(detailAdapter);
		
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The layout must be set before initViews looks up its views.
		setContentView(R.layout.activity_privilege_detail);
		
		initViews();
	}
}
