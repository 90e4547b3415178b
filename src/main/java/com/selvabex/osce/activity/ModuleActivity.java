/*
 * Builds two grids of app entries. The "all apps" grid lists each permitted module as a header row
 * followed by its permitted entries, and "my apps" shows a header plus entries chosen from a saved
 * code list. Both grids share one click listener: outside edit mode it opens the tapped entry, and
 * in edit mode it moves entries in and out of my apps. The same Option instances sit in both
 * lists, so a change shows in both. The title button toggles edit mode, and leaving it saves the
 * codes to the server and locally and sets result 600.
 */
package com.selvabex.osce.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.IPListBean;
import com.selvabex.osce.Beans.Option;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.OptionEditAdapter;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.event.OptionClickListener;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.util.TidUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模块页面
 */
public class ModuleActivity extends BaseActivity implements View.OnClickListener{

	//编辑组件
	private ItemTouchHelper touchHelper;
	/**
	 * Decides what the shared item click does; only toggleEditMode flips it.
	 */
	private boolean editing;//模块是否可编辑的
	//我的模块
	private OptionClickListener myModulesHandler;
	protected RecyclerView myOptionsView;
	protected OptionEditAdapter myOptionsAdapter;
	protected List<Option> myOptions;
	//所有模块
	private OptionClickListener allModulesHandler;
	protected RecyclerView allOptionsView;
	protected OptionEditAdapter allOptionsAdapter;
	protected List<Option> allOptions;

	private String myAppsTitle = "我的应用";
	private int spanCount =4;
	/**
	 * Parallel arrays: index i gives a module's name and its access code, and optionCodes[i] gives
	 * its entry array.
	 */
	private String[] moduleNames,moduleCodes;

	public static void launchForResult(Fragment fragment,int requestCode) {
		Intent i = new Intent(fragment.getContext(), ModuleActivity.class);
		fragment.startActivityForResult(i, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module);
		initViews();
		initModuleLists();
	}

	private void initViews() {
		setTitleBar("全部应用", "编辑", -1, -1, 0, 0);
		myOptionsView = (RecyclerView) findViewById(R.id.options);
		allOptionsView = (RecyclerView) findViewById(R.id.options1);
		titleRightButton.setOnClickListener(this);
	}

	private void initModuleLists() {
		myOptions = new ArrayList<Option>();
		allOptions = new ArrayList<Option>();
		moduleNames = getResources().getStringArray(R.array.allmodules);
		moduleCodes = getResources().getStringArray(R.array.allmodulecodes);

		final Map<String,Option> optionsCode = new HashMap<>();//子模块
		// Indices 0 to 8 are filled, so the allmodules array needs at least nine entries, in the
		// same order as allmodulecodes and this table.
		final int[] optionCodes = new int[moduleNames.length];
		optionCodes[0] = R.array.options_skill_code;
		optionCodes[1] = R.array.options_doctor_code;
		optionCodes[2] = R.array.options_cpd_code;
		optionCodes[3] = R.array.options_teacher_code;
		optionCodes[4] = R.array.options_evaluate_code;
		optionCodes[5] = R.array.options_intern_code;
		optionCodes[6] = R.array.options_gre_code;
		optionCodes[7] = R.array.options_specialist_code;
		optionCodes[8] = R.array.options_statistics_code;
		myModulesHandler = new OptionClickListener(this,myOptions,null);
		allModulesHandler = new OptionClickListener(this,allOptions,null);

		//点击事件监听
		BaseQuickAdapter.OnItemClickListener listener = new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View itemView, int i) {
				//非编辑页
				if (!editing) {
					// The one listener serves both adapters and tells them apart by reference.
					if (adapter == myOptionsAdapter) {//我的应用点击事件监听
						myModulesHandler.onItemClick(adapter,itemView,i);
					} 
					else if(adapter == allOptionsAdapter){//全部应用点击事件监听
						// Type 1 rows are headers and do nothing when tapped.
						if(allOptions.get(i).getType()==1){
							return;
						}
						allModulesHandler.onItemClick(adapter,itemView,i);
					}
				}
				//编辑状态
				else {
					if (adapter == myOptionsAdapter) {//删除事件监听
						Option option = myOptions.get(i);
						if(option.getType()==1){
							return;
						}
						// Status goes up by one on each membership change, and the matching row in
						// all apps is redrawn; since the same instance sits in both lists, indexOf
						// finds that row.
						option.setStatus(option.getStatus()+1);
						myOptions.remove(i);
						myOptionsAdapter.notifyItemRemoved(i);
						allOptionsAdapter.notifyItemChanged(allOptions.indexOf(option));
					} 
					else {//添加到或移出我的应用
						Option option = allOptions.get(i);
						if(option.getType()==1){
							return;
						}
						int pos = myOptions.indexOf(option);
						if(pos>-1){
							myOptions.remove(option);
							myOptionsAdapter.notifyItemRemoved(pos);
						}else{
							// myOptions includes the header, so a size of 12 means the header plus
							// 11 entries; once 11 are added, the next add is refused.
							if (myOptions.size()>=12) {
								showToast("最多添加11个模块");
								return ;
							}
							myOptions.add(option);
							myOptionsAdapter.notifyItemInserted(myOptions.size()-1);
						}
						option.setStatus(option.getStatus()+1);
						allOptionsAdapter.notifyItemChanged(i);
					}
				}
			}
		};

		//所有模块赋值
		//查找所有模块
		List<IPListBean.Access> al=(List<IPListBean.Access>)new Gson().fromJson(MyApplication.getInstance().getModuleAccess(), new TypeToken<List<IPListBean.Access>>(){}.getType());
		Map<String,Integer> al_map = new HashMap<String,Integer>();
		// With no access entries the map stays empty, so no module passes the check below and all
		// apps stays empty.
		if(StringUtils.isEmpty(al)){
		}else{
			for (int i = 0; i < al.size(); i++) {
				IPListBean.Access aop = al.get(i);
				al_map.put(aop.key, aop.val);
			}
		}

		for (int i = 0; i < moduleNames.length; i++) {
			//判定是否显示该模块
			if(al_map.get(moduleCodes[i])!=null && (TidUtil.getRoleMask()&al_map.get(moduleCodes[i]))>0){
			}else{
				continue;
			}
			//添加模块信息			
			Option o = new Option(moduleNames[i],0, 0, i+"");
			o.setType(1);
			allOptions.add(o);

			//查找所有材料
			String[] optionCode = getResources().getStringArray(optionCodes[i]);

			for (int j = 0; j < optionCode.length; j++) {
				// Each entry code needs Level_, Text_ and Image_ resources, and the level gates
				// the entry with the same bitwise test against the role mask.
				int level = getResources().getInteger(getResources().getIdentifier("Level_"+ optionCode[j], "integer", "com.selvabex.osce"));
				//判定是否显示该材料

				if((TidUtil.getRoleMask()&level)>0){
				}else{
					continue;
				}

				String text = getResources().getString(getResources().getIdentifier("Text_"+ optionCode[j], "string", "com.selvabex.osce"));
				String image = getResources().getString(getResources().getIdentifier("Image_"+ optionCode[j], "string", "com.selvabex.osce"));
				Option op = new Option(text,level, getResources().getIdentifier(image, "mipmap", "com.selvabex.osce"), optionCode[j]);
				// Keyed by code so my apps can be built from it; if a code appears under two
				// modules, the later Option wins.
				optionsCode.put(optionCode[j], op);
				op.setStatus(2);
				allOptions.add(op);
			}
		}

		//我的模块赋值
		String sql = MyApplication.getInstance().getMyModuleAccess();
		String[] mylist = null;
		if(!StringUtils.isEmpty(sql)){
			mylist = sql.split(",");
		}
		if(mylist!=null && mylist.length>0){
		}else{
			mylist = getResources().getStringArray(R.array.options_my_code);
		}

		Option option = new Option(myAppsTitle, 0, 0, "");
		option.setType(1);
		myOptions.add(option);

		for (int i = 0; i < mylist.length; i++) {
			option = optionsCode.get(mylist[i]);
			// Codes with no permitted entry, unknown ones included, are dropped.
			if(option==null)continue;
			option.setStatus(1);
			myOptions.add(option);
		}

		//我的应用初始化设置
		myOptionsView.setLayoutManager(new GridLayoutManager(this, spanCount));
		myOptionsAdapter = new OptionEditAdapter(myOptions);
		myOptionsAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
			//type 为0的项占1列，其余占满一行
			@Override
			public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
				// Headers and any other non-zero type fill the row of four; type 0 entries take
				// one column.
				return myOptionsAdapter.getItem(position).getType() == 0 ? 1 : spanCount;
			}
		});
		// Drag is wired here but enabled only when edit mode starts.
		myOptionsAdapter.setToggleDragOnLongPress(true);
		com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback callback = new com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback(myOptionsAdapter);
		touchHelper = new ItemTouchHelper(callback);
		touchHelper.attachToRecyclerView(myOptionsView);

		myOptionsAdapter.setOnItemClickListener(listener);
		myOptionsView.setAdapter(myOptionsAdapter);

		//全部应用初始化设置
		allOptionsView.setLayoutManager(new GridLayoutManager(this, spanCount));
		allOptionsAdapter = new OptionEditAdapter(allOptions);
		allOptionsAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
			//type 为0的项占1列，其余占满一行
			@Override
			public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
				return allOptionsAdapter.getItem(position).getType() == 0 ? 1 : spanCount;
			}
		});
		allOptionsAdapter.setOnItemClickListener(listener);
		allOptionsView.setAdapter(allOptionsAdapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_right:
			toggleEditMode();
			break;
		}
	}

	private void toggleEditMode() {
		editing = !editing;
		myOptionsAdapter.setEditMode(editing);
		myOptionsAdapter.notifyDataSetChanged();
		allOptionsAdapter.setEditMode(editing);
		allOptionsAdapter.notifyDataSetChanged();
		if (editing) {
			myOptionsAdapter.enableDragItem(touchHelper, R.id.rootview, true);
			titleRightText.setText("完成");
		} else {
			titleRightText.setText("编辑");
			// Saving happens on every exit from edit mode, even when nothing changed.
			saveMyModules();
			myOptionsAdapter.disableDragItem();	
		}
	}
	
	/**
	 * Joins entry codes with commas and skips headers: [header, A, B] builds "A,B," and the
	 * trailing comma is cut to give "A,B". The string is sent to the server, also stored locally
	 * right after that call, and result 600 tells the opener that my apps was saved.
	 */
	private void saveMyModules(){
		String sql = "";
		for (Option op : myOptions) {
			//type 为1的是模块标题，不保存
			if(op.getType()==1)continue;
			sql += op.getCode() + ",";
		}
		if(sql.length()>0){
			sql = sql.substring(0,sql.length()-1);
		}

		MessageFinishCallback mfc = new MessageFinishCallback(this,true,false);
		Api.saveMyModules(mfc, sql);

		//保存我的应用信息
		MyApplication.getInstance().setMyModuleAccess(sql);
		setResult(600);
	}
}
