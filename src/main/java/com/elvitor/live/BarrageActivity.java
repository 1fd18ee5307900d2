/*
 * Shows a barrage chat screen with text, expression and image messages. Each sent message is first
 * added locally by addToList. That method gives it a MessageID, stores it in B_Barrage and shows
 * it at the bottom of the list. The message then goes out through the BarrageCommon that the bound
 * service provides. Images are compressed on a worker thread, and the result comes back through
 * handlerHelp, which fills in the list item's path, updates the database and sends the file.
 * History loads page by page from B_Barrage, and older pages are inserted above the rows already
 * shown. Expression sets are read from XML files into a grid.
 */
package com.elvitor.live;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.elvitor.adapter.BarrageItemAdapter;
import com.elvitor.adapter.Expression01Adapter;
import com.elvitor.common.Common;
import com.elvitor.common.FCommon;
import com.elvitor.common.HandlerHelper;
import com.elvitor.common.ImageChoose;
import com.elvitor.data.B_Barrage;
import com.elvitor.dbase.DBCommon;
import com.elvitor.dbase.ImageCompress;
import com.elvitor.dbase.ThreadCommon;
import com.elvitor.dbase.ViewE;
import com.elvitor.file_read.ModelTranslater;
import com.elvitor.file_read.XmlBarrageRead;
import com.elvitor.interaction.BarrageCommon;
import com.elvitor.model.E_Barrage;
import com.elvitor.phone.android.iktv.MListActivity;
import com.elvitor.phone.android.iktv.R;
import com.elvitor.service.SendCommonService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BarrageActivity extends MListActivity implements View.OnClickListener {

	private List<E_Barrage> kList = new ArrayList<E_Barrage>();
	private BarrageItemAdapter _adapter;

	private B_Barrage barrage;

	private List<E_Barrage> tempList;
	private EditText et_message;

	// 弹幕表情
	private List<E_Barrage> exList = new ArrayList<E_Barrage>();
	private Expression01Adapter _exAdapter;
	private XmlBarrageRead xBarrageRead;
	private GridView gv_expression;

	private List<E_Barrage> exListTemp = new ArrayList<E_Barrage>();// 用于表情加载

	private ImageChoose _imageChoose;
	private HandlerHelper handlerHelp = null;
	private ImageCompress icompress = new ImageCompress();

	private BarrageCommon bCommon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_live_barrage);
		// Views must be wired before loadDataDelayed runs, because the load callbacks use the
		// adapter and list view set up here.
		initialBarrage();
		initialBarrageValue();
	}

	protected void initialBarrage() {
		Eview = new ViewE(getWindow());
		Eview.setText(R.id.tv_main_title, R.string.title_live_barrage);
		Eview.invisibleView(R.id.ll_title_right_contains);
		atLeastCount = 0;

		et_message = Eview.get(R.id.et_message);

		barrage = new B_Barrage(this);
		barrage.setRequestHandler(_requestHandler);
		// Stored barrages are pruned by time on every open.
		barrage.deleteByTime();// 清理缓存数据

		_listView = Eview.get(ListViewID);
		_listView.setSelector(R.color.transparent);

		_adapter = new BarrageItemAdapter(this, kList);
		_listView.setAdapter(_adapter);
		_adapter.setOnClickListener(_itemClickListener);
		_listView.setOnItemClickListener(this);

		// 加载表情
		xBarrageRead = new XmlBarrageRead(this);
		xBarrageRead.setRequestHandler(_requestHandler);
		gv_expression = Eview.get(R.id.gv_expression);
		_exAdapter = new Expression01Adapter(this, exList);
		gv_expression.setAdapter(_exAdapter);
		gv_expression.setOnItemClickListener(_itemClick);

		Eview.setOnClickListener(R.id.iv_expression, this);
		Eview.setOnClickListener(R.id.et_message, this);
		Eview.setOnClickListener(R.id.btn_send, this);

		Eview.setOnClickListener(R.id.ll_menu_item_ex01, this);
		Eview.setOnClickListener(R.id.ll_menu_item_ex02, this);
		Eview.setOnClickListener(R.id.ll_menu_item_ex03, this);
		Eview.setOnClickListener(R.id.ll_menu_item_ex04, this);

		View item = Eview.get(R.id.ll_menu_item_ex01);
		// Simulates a tap on the first expression tab, so set 01 loads and its tab is marked
		// selected at start.
		onClick(item);

		// History is fetched six rows per page.
		PageCount = 6;
		_imageChoose = new ImageChoose(this);
		_imageChoose.setIsCropImage(false);
		_imageChoose.setImageHandler(_imageHandler);
	}

	protected void initialBarrageValue() {

		loadDataDelayed();
	}

	@Override
	protected void loadData() {
		super.loadData();
		barrage.select(Page, PageCount);
	}

	@Override
	protected void loadDataFinish(int count) {
		super.loadDataFinish(count);
	}

	@Override
	protected void onRequestSuccess(int code, Object obj, Object param) {
		super.onRequestSuccess(code, obj, param);
		switch (code) {
		case ModelTranslater.Code_LoadExpressionByText: {// 表情
			setLoadStatus(false);
			exListTemp = (List<E_Barrage>) obj;
			// The grid is cleared even when the new set is empty, so an old set never stays after
			// switching tabs.
			exList.clear();
			if (exListTemp != null && exListTemp.size() > 0) {
				exList.addAll(exListTemp);
				_exAdapter.notifyDataSetChanged();
			}
			break;
		}
		case ModelTranslater.Code_LoadBarrages: {// 历史弹幕
			tempList = (List<E_Barrage>) obj;
			if (Page == 1)
				kList.clear();
			if (tempList != null && tempList.size() > 0) {
				// Each page holds older messages, so it is inserted at the top instead of
				// appended.
				kList.addAll(0, tempList);
				_adapter.notifyDataSetChanged();
			} else
				loadDataFinish(false);
			// Only the first page scrolls to the newest row and enables loading more from the top
			// of the list.
			if (Page == 1) {
				_listView.setSelection(_listView.getBottom());
				setIsFromListStart(true);
				addLoadMoreListener();
			}
			loadDataFinish(kList.size());
			break;
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		_imageChoose.onActivityResult(requestCode, resultCode, data);
	}

	private ImageChoose.ImageHandler _imageHandler = new ImageChoose.ImageHandler() {
		@Override
		public void handler(final Bitmap img) {
			if (img == null)
				showMsg("图片加载失败.");
			else {
				// The handler is created once, before any sendImage call, because the worker
				// thread posts its result through handlerHelp.
				if (handlerHelp == null) {
					handlerHelp = new HandlerHelper();
					handlerHelp.setHandler(new HandlerHelper.IHandlerBack() {
						@Override
						public boolean handleMsg(Message msg) {
							// msg.what carries the placeholder's MessageID and msg.obj the
							// compressed file path, as sent by sendImage.
							String fileName = msg.obj.toString();
							showImage(msg.what, fileName);

							// 数据库存储
							barrage.updateImagePath(fileName, msg.what);
							if (bCommon != null)
								bCommon.sendImage(UserID, UserName, fileName,
										msg.what);
							return false;
						}
					});
				}
				// A placeholder row with path "-1" appears at once. Its MessageID links the later
				// compressed file back to that row.
				int messageID = addImageToList("-1");
				sendImage(img, messageID);
			}
		}// handler
	};// imageHandler

	private void sendImage(final Bitmap img, final int messageID) {
		ThreadCommon.model().Run(null, new ThreadCommon.IThreadCallBack() {
			@Override
			public void CallBack(ThreadCommon.ThreadArgs arg0) {
				// Runs off the UI thread. The image is saved, cut down to a 320 thumbnail and
				// saved again to the same file. Only then is the path handed back with the message
				// ID.
				String fileName = Common.Image_Cache_Dir() + File.separator
						+ DBCommon.model().generateFileName() + ".jpg";
				icompress.saveImage(img, fileName, 1024);
				Bitmap bmap = icompress.getThumb(fileName, 320);
				icompress.saveImage(bmap, fileName, 500);
				handlerHelp.sendMessage(messageID, fileName);
			}
		});
	}

	public void showImage(int id, String fileName) {
		if (kList == null || kList.size() < 1)
			return;
		// New rows are appended, so searching from the end finds a recent placeholder quickly.
		// Only the first match is updated.
		for (int i = kList.size() - 1; i >= 0; i--) {
			E_Barrage item = kList.get(i);
			if (item.MessageID == id) {
				item.ImagePath = fileName;
				_adapter.notifyDataSetChanged();
				return;
			}
		}
	}

	// ------------------------------点击事件-------------------------------------
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_expression: {
			// The keyboard is hidden before the expression panel opens, so the two never show
			// together.
			hideEt();
			Eview.showView(R.id.ll_expression_contains);
			_listView.setSelection(_listView.getBottom());
			break;
		}
		case R.id.et_message: {
			// focusEt undoes hideEt, which left the field unfocusable, and brings the keyboard
			// back for typing.
			focusEt();
			Eview.hideView(R.id.ll_expression_contains);
			break;
		}
		case R.id.btn_send: {
			sendMessage_text();
			break;
		}
		// ====select
		case R.id.ll_menu_item_ex01: {
			xBarrageRead.getListCallBack(ModelTranslater.Code_LoadExpressionByText,
					"x_expression01.xml");
			setSelect(v);
			break;
		}
		case R.id.ll_menu_item_ex02: {
			xBarrageRead.getListCallBack(ModelTranslater.Code_LoadExpressionByText,
					"x_expression02.xml");
			setSelect(v);
			break;
		}
		case R.id.ll_menu_item_ex03: {
			// Both photo tabs hand the result to _imageHandler through onActivityResult. They do
			// not change the selected tab.
			_imageChoose.takephoto();
			break;
		}
		case R.id.ll_menu_item_ex04: {
			_imageChoose.pickphoto();
			break;
		}
		}
	}

	private View lastSelectView = null;

	/**
	 * Keeps one highlighted expression tab by unselecting the last tab before selecting the new
	 * one.
	 */
	private void setSelect(View view) {
		if (lastSelectView != null)
			lastSelectView.setSelected(false);
		view.setSelected(true);
		lastSelectView = view;
	}

	private void focusEt() {
		et_message.setFocusable(true);
		et_message.setFocusableInTouchMode(true);
		et_message.requestFocus();
		FCommon.model().ShowKeyboard(et_message);
	}

	private void hideEt() {
		et_message.setFocusable(false);
		et_message.setFocusableInTouchMode(false);
		et_message.clearFocus();
		FCommon.model().HideKeyboard(et_message);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping a message closes both the expression panel and the keyboard.
		Eview.hideView(R.id.ll_expression_contains);
		hideEt();
	}

	private AdapterView.OnItemClickListener _itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Object obj = _exAdapter.getItem(position);
			// The type check skips grid items that are not E_Barrage.
			if (obj instanceof E_Barrage) {
				E_Barrage item = (E_Barrage) obj;
				sendMessage_expression(item);
			}
		}
	};

	private int UserID = 0;
	private String UserName = "";

	private void sendMessage_expression(E_Barrage item) {
		// Without a bound BarrageCommon the tap does nothing, and the expression is neither shown
		// nor stored.
		if (bCommon != null) {
			int messageID = addExpressionToList(item);

			et_message.setText("");
			bCommon.sendExpression(UserID, UserName, item.ExValue, messageID);
		}
	}

	private void sendMessage_text() {
		if (bCommon != null) {
			String text = et_message.getText().toString();
			// Empty text is neither shown nor sent, and the field keeps its content in that case.
			if (text != null && !"".equals(text)) {
				int messageID = addTextToList(text);

				et_message.setText("");
				bCommon.sendText(UserID, UserName, text, messageID);
			}
		}
	}

	private int addTextToList(String message) {
		return addToList(2, message, null, null);
	}

	private int addImageToList(String imagePath) {
		return addToList(3, null, imagePath,
				null);
	}

	private int addExpressionToList(E_Barrage model) {
		return addToList(1, null, null,
				model);
	}

	/**
	 * Message types are 1 for expression, 2 for text and 3 for image. The returned MessageID is
	 * what the sender passes on and what showImage later matches.
	 */
	private int addToList(int messageType, String message, String imagePath,
			E_Barrage model) {
		E_Barrage item = new E_Barrage();
		item.createsMessageID();
		item.MessageType = messageType;
		item.Message = message;
		item.ImagePath = imagePath;
		if (model != null) {
			item.ExName = model.ExName;
			item.ExPath = model.ExPath;
			item.ExValue = model.ExValue;
		}
		kList.add(item);
		_adapter.notifyDataSetChanged();
		// Scrolls so the new message is visible at the bottom.
		_listView.setSelection(_listView.getBottom());

		// 数据库存储
		barrage.add(item);

		return item.MessageID;
	}

	@Override
	protected void onServiceConnectedMethod(ComponentName name,
			IBinder service, SendCommonService _service) {
		// Sending depends on this. Until it runs, bCommon is null and send actions do nothing.
		bCommon = _service.getBarrage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void back() {
		// The keyboard is hidden before leaving, so it does not stay open over the previous
		// screen.
		FCommon.model().HideKeyboard(et_message);
		super.back();
	}

	@Override
	protected void onHandlerListener(int what, boolean status, Object obj) {
		super.onHandlerListener(what, status, obj);
	}

}// class
