/*
 * Drives a body-composition scale screen over Bluetooth. Tapping the measure button tries a bonded
 * device named "Belter" through a connection thread, and otherwise turns the adapter on and starts
 * discovery. One Handler receives connection success (what 2), connection failure (what 3) and raw
 * data packets (what 4). On success it opens the socket's streams and starts a reader thread and a
 * command-sender thread that share them. Packets are processed at most once every 10 seconds,
 * stored in the adipose table when a user is logged in, and the last reading is shown with each
 * value coloured by sex-, age- or weight-based ranges.
 */
package xhc.phone.ehome.health.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Set;

import xhc.phone.ehome.R;
import xhc.phone.ehome.health.entitys.AdiposeEntity;
import xhc.phone.ehome.health.threads.AdiposeBluetoothThread;
import xhc.phone.ehome.health.threads.AdiposeSendThread;
import xhc.phone.ehome.health.utils.BluetoothClientConnThread;
import xhc.phone.ehome.health.utils.SourcesUtil;
import xhc.phone.ehome.health.utils.StringUtil;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.voice.dbs.DBExeCommon;

/**
 * 功能描述.体脂界面
 *
 */
public class AdiposeMeasureActivity extends Activity implements View.OnClickListener {

	/**
	 * executAdipose fills these views; every value except visceral fat and kcal is shown as the
	 * raw reading divided by 10.
	 */
	private TextView weightTv;
	private TextView bmiTv;
	private TextView adiposeTv;
	private TextView waterTv;
	private TextView muscleTv;
	private TextView boneTv;
	private TextView kcalTv;
	private TextView visceral_fatTv; 
	/**
	 * Bound in onCreate; it shows connected or disconnected in green or red, as set by the
	 * handler.
	 */
	private TextView statuTv;
	//----------------蓝牙---------------------------------
	private  BluetoothSocket blueSocketAdipose;  
	/**
	 * Built in case 2 of handlerAdipose with the handler and the socket's input stream; it is
	 * stopped in onDestroy.
	 */
	private  AdiposeBluetoothThread communThreadAdipose;  //通讯线程
	private  OutputStream outPutStreamAdipose;
	private InputStream inputStreamAdipose;
	private   AdiposeSendThread sendCmdAdipose;
	/**
	 * True while a connect attempt to a bonded "Belter" device is pending, so that a failure (what
	 * 3) turns into one discovery retry instead of an error toast.
	 */
	private boolean isExtisAdipose = false;
    /**
     * One dialog is reused for the connecting message and, after a bonded-device failure, for the
     * searching message.
     */
    private ProgressDialog dialog;				//对话框
	SimpleDateFormat dateformat=new SimpleDateFormat("yyyy/MM/dd HH:mm");
	Button startMeasureButt;
	Button resultButt;
	Button sendButt;
	/**
	 * Time of the last processed packet in milliseconds; case 3 resets it to 0 so the first packet
	 * after a reconnect is not throttled.
	 */
	private  long adipose_time;				//数据接收时间
	private long temp_time;
	/**
	 * Green-style and red-style colours, loaded in onCreate, that mark a reading as inside or
	 * outside its range.
	 */
	ColorStateList okcolor ,errorcolor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_adiposemeasureactivity);
		dialog = new ProgressDialog(AdiposeMeasureActivity.this); 	
		dialog.setMessage(getString(R.string.string_progress_msg_connect));	
		dialog.setCanceledOnTouchOutside(false);
		initParamAdipose();
		okcolor=getResources().getColorStateList(R.color.color_pulse);
		errorcolor=getResources().getColorStateList(R.color.color_main_red);
		statuTv=(TextView)findViewById(R.id.tv_health_main_linestatu);
	}
	/**
	 * Binds the result views and the three buttons, and routes every button click to onClick.
	 */
	private void initParamAdipose(){
		weightTv=(TextView)findViewById(R.id.tv_health_adipose_weightStr);
		bmiTv=(TextView)findViewById(R.id.tv_health_adipose_bmi);
		adiposeTv=(TextView)findViewById(R.id.tv_health_adipose_data_syst);
		waterTv=(TextView)findViewById(R.id.tv_health_adipose_data_dias);
		muscleTv=(TextView)findViewById(R.id.tv_health_adipose_data_spo2);;
		boneTv=(TextView)findViewById(R.id.tv_health_adipose_data_pulse);
		visceral_fatTv=(TextView)findViewById(R.id.tv_health_adipose_data_temp);
		kcalTv=(TextView)findViewById(R.id.tv_health_adipose_data_glu);
		startMeasureButt=(Button)findViewById(R.id.butt_health_adipose_measure);
		resultButt=(Button)findViewById(R.id.butt_health_adiposemeasure_result);
		sendButt=(Button)findViewById(R.id.butt_health_adiposemeasure_send);
		startMeasureButt.setOnClickListener(this);
		resultButt.setOnClickListener(this);
		sendButt.setOnClickListener(this);
	}
	
	//===================================蓝牙=============================================
    private void  startBlueAdipose(){
    	XHCApplication.blueDevName="Belter";
    	// A static hand-off, so each new call points the connection thread's results at this
    	// activity's handler.
    	BluetoothClientConnThread.serviceHandler=handlerAdipose;
    	dialog.show();
		Set<BluetoothDevice> devices= bluetoothAdapter.getBondedDevices(); 				//获取以配对设备
		for (BluetoothDevice bluetoothDevice : devices){		
				if("Belter".equals(bluetoothDevice.getName())){
					new BluetoothClientConnThread(bluetoothDevice).start();
					isExtisAdipose = true;
					break;
				}
			}
		// No bonded match: the adapter is enabled and discovery is started off the UI thread;
		// isExtisAdipose stays false, so a later failure is reported directly.
		if(!isExtisAdipose){
			new Thread(findDev).start(); 		
		}
    }
    
    /**
     * Taken once when the activity object is constructed; findDev and startBlueAdipose both use
     * it.
     */
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	Runnable findDev = new Runnable() {
		@Override
		public void run() {
			bluetoothAdapter.enable();
			bluetoothAdapter.startDiscovery();
		}
	};
	
	 /**
	  * Created as a field initializer on the main thread, so every case below runs on the UI
	  * thread and may touch views.
	  */
	 Handler handlerAdipose=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Connection succeeded and msg.obj carries the socket. The views are cleared and
				// currAdipose is dropped, so the result button reports no data until a new packet
				// is processed.
				case 2:
					weightTv.setText(getString(R.string.string_main_nodata));
					bmiTv.setText(getString(R.string.string_main_nodata));
					adiposeTv.setText(getString(R.string.string_main_nodata));
					waterTv.setText(getString(R.string.string_main_nodata));
					muscleTv.setText(getString(R.string.string_main_nodata));
					boneTv.setText(getString(R.string.string_main_nodata));
					visceral_fatTv.setText(getString(R.string.string_main_nodata));
					kcalTv.setText(getString(R.string.string_main_nodata));			
					currAdipose = null;
					dialog.dismiss();
					isExtisAdipose = false;
					dialog.dismiss();
					statuTv.setText(getString(R.string.string_main_deviceconnected));
					statuTv.setTextColor(getResources().getColor(R.color.color_main_green));
					// If msg.obj is null, the stream fields keep their earlier values and the
					// threads below are still started with them.
					try {
						blueSocketAdipose = (BluetoothSocket) msg.obj; 
						if(blueSocketAdipose!=null){
							inputStreamAdipose=blueSocketAdipose.getInputStream();	
							outPutStreamAdipose=blueSocketAdipose.getOutputStream();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}		
					// Both threads receive handlerAdipose; the reader shares the socket's input
					// stream and the sender its output stream.
					communThreadAdipose = new AdiposeBluetoothThread(handlerAdipose,inputStreamAdipose);  //新建通信线程
					communThreadAdipose.start();
					sendCmdAdipose=new AdiposeSendThread(outPutStreamAdipose);	//初始化握手信息发送线程
					sendCmdAdipose.setmHandler(handlerAdipose);
					sendCmdAdipose.start();
					startMeasureButt.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.stopmeasure), null, null);
					Toast.makeText(AdiposeMeasureActivity.this, getString(R.string.string_main_deviceconnected), Toast.LENGTH_LONG).show(); 
					
					break;
				// Connection failed. After a bonded-device attempt it retries once through
				// discovery; otherwise it shows the failure and resets the button and status.
				case 3:
					dialog.dismiss();
					if(isExtisAdipose){//已配对设备连接失败，改为搜索设备
						new Thread(findDev).start(); 		
						dialog.setMessage(getString(R.string.string_progress_msg_seach));
						dialog.show();
						isExtisAdipose = false;
					}else{
						Toast.makeText(AdiposeMeasureActivity.this, getString(R.string.stirng_bluetooth_connectfail), Toast.LENGTH_LONG).show(); 
						startMeasureButt.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.startmeasure), null, null);
						statuTv.setText(getString(R.string.string_main_deviceDISconnected));
						statuTv.setTextColor(getResources().getColor(R.color.color_main_red));
					}
					// Cleared in both branches, so a second failure after the discovery retry goes
					// to the error branch instead of looping.
					isExtisAdipose = false;
					// Closing and nulling the socket makes the next tap on the measure button
					// reconnect rather than send a command.
					if(blueSocketAdipose!=null){
						try {
							blueSocketAdipose.close();
							blueSocketAdipose=null;
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					adipose_time = 0;
					break;
				// msg.obj is a raw packet; it is logged as hex and then passed to the throttled
				// parser.
				case 4:
					byte[] by = (byte[]) msg.obj;
					LogUitl.d("数据"+StringUtil.hex2HexString(by));
					executAdipose(by);
					break;
				}
				super.handleMessage(msg);
			}
			};
	
	/**
	 * With no socket the measure button connects; once a socket exists it sends the sender
	 * thread's clear command instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.butt_health_adipose_measure:
			if(blueSocketAdipose==null){
				startBlueAdipose();
			}else{
				sendCmdAdipose.sendCmd(sendCmdAdipose.clear);
			}
			break;
		// Needs a processed reading; it stamps the entity with the logged-in user's id, or -1 when
		// nobody is logged in, and passes it as the "entity" extra.
		case R.id.butt_health_adiposemeasure_result:
			if(currAdipose==null){
				Toast.makeText(this, getString(R.string.nodata), Toast.LENGTH_LONG).show();
				return;
			}else{
				if(MainActivity.loginUser==null){
					currAdipose.setUser(-1);
				}else{
					currAdipose.setUser(MainActivity.loginUser.user_id);
				}
				Intent re=new Intent(this,ResultanalysisActivity.class);
				re.putExtra("entity", currAdipose);
				startActivity(re);
			}
			break;
		case R.id.butt_health_adiposemeasure_send:
			Toast.makeText(this, getString(R.string.exploitation), Toast.LENGTH_LONG).show();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Last reading parsed by executAdipose; it is null before the first processed packet and after
	 * each new connection.
	 */
	private AdiposeEntity  currAdipose;

	/**
	 * 功能描述:实时获取体脂仪数据，每10秒最多处理一次并写入数据库
	 * @param temp 接收到的数据包
	 */
	private void executAdipose(byte[] temp) {
		// Throttle: with the last packet processed at t=5000 ms, one at t=12000 ms (7000 < 10000)
		// is dropped and one at t=15001 ms is processed.
		if((System.currentTimeMillis()-adipose_time)<10*1000){
			return;
		}
		// One packet may parse into several entities; each one is inserted when a user is logged
		// in, and the last one becomes currAdipose.
		ArrayList<AdiposeEntity> result=SourcesUtil.returnSourcesAdipose(temp);
		// The database is opened once per processed packet and closed after the loop.
		SQLiteDatabase db=DBExeCommon.getDB(XHCApplication.getContext()).getWritableDatabase();
		for (AdiposeEntity a: result) {//实例化多个数据，取最后一条
				if(MainActivity.loginUser!=null){//当登录用户不为空时，才入库
					StringBuffer sb=new StringBuffer();
					// Column values are raw integers; create_time is written as quoted text in the
					// form year/month/day hours:minute, taken from the entity's fields.
					sb.append("insert into adipose (user_id,weight,bmi,adipose,water,muscle,bone,visceral_fat,kcal,create_time)values(");
					sb.append(MainActivity.loginUser.user_id);
					sb.append(",");
					sb.append(a.getWeight()+",");			//体重
					sb.append(a.getBmi()+",");				//BMI	
					sb.append(a.getFat()+",");				//体脂肪
					sb.append(a.getWater()+",");			//水含量
					sb.append(a.getMuscle()+",");			//肌肉量				
					sb.append(a.getBone()+",");				//骨量
					sb.append(a.getViscera()+",");			//内脏脂肪
					sb.append(a.getKcal()+",'");			//基础代谢率
					sb.append(a.getYear()+"/");				//日期
					sb.append(a.getMonth()+"/");	
					sb.append(a.getDay()+" ");
					sb.append(a.getHours()+":");
					sb.append(a.getMinute()+"')");
					db.execSQL(sb.toString());
				}
				currAdipose=a;
		}
		db.close();
		// The timestamp moves even when the packet parsed to no entities, so the next 10-second
		// window is still skipped.
		adipose_time=System.currentTimeMillis();
		
		if(currAdipose!=null){
			// Raw weight in tenths, used as the base for the muscle ranges; for example, 650 is
			// shown as 65.0.
			int weightTemp=currAdipose.getWeight();
			weightTv.setText(currAdipose.getWeight()/10.0+"");			//体重
			bmiTv.setText(currAdipose.getBmi()/10.0+"");				//bmi
			// Raw BMI 185..229 (shown as 18.5..22.9) is in range.
			if(currAdipose.getBmi()>=185&&currAdipose.getBmi()<230){
				bmiTv.setTextColor(okcolor);
			}else{
				bmiTv.setTextColor(errorcolor);
			}
			adiposeTv.setText(currAdipose.getFat()/10.0+"");			//体脂
			// The first range applies when sex==1 or when nobody is logged in. Fat 100..199 raw
			// means 10.0..19.9 shown.
			if(MainActivity.loginUser==null||MainActivity.loginUser.sex==1){
				if(currAdipose.getFat()>=100&&currAdipose.getFat()<200){
					adiposeTv.setTextColor(okcolor);
				}else{
					adiposeTv.setTextColor(errorcolor);
				}
			}else{
				// For a logged-in user whose sex is not 1, the in-range fat is 20.0..29.9.
				if(currAdipose.getFat()>=200&&currAdipose.getFat()<300){
					adiposeTv.setTextColor(okcolor);
				}else{
					adiposeTv.setTextColor(errorcolor);
				}
			}
			waterTv.setText(currAdipose.getWater()/10.0+"");			//水含量
			// Water of 50.1 or more is in range for sex 1 or when nobody is logged in; otherwise
			// 45.1 or more is in range.
			if(MainActivity.loginUser==null||MainActivity.loginUser.sex==1){
				if (currAdipose.getWater()>=501) {
					waterTv.setTextColor(okcolor);
				}else{
					waterTv.setTextColor(errorcolor);
				}
			}else{
				if (currAdipose.getWater()>=451) {
					waterTv.setTextColor(okcolor);
				}else{
					waterTv.setTextColor(errorcolor);
				}
			}
			
			muscleTv.setText(currAdipose.getMuscle()/10.0+"");		//肌肉量
			// Only checked for a logged-in user; otherwise the colour is left as it was. Since &&
			// binds tighter than ||, each line pairs one age band with its range, and ages outside
			// 10..100 are always out of range.
			if(MainActivity.loginUser!=null){//按性别和年龄判断肌肉量是否正常
				if (MainActivity.loginUser.sex==1) {		
					int age=MainActivity.loginUser.age;
					// Integer division drops the tenths. For example, weight 650 and muscle 300
					// give mus=30; for sex 1 and age 25 the range is 27.3..35.1, so 30 is in
					// range.
					int mus=currAdipose.getMuscle()/10;
					if ((age>=10&&age<=14)&&(mus>0.044*weightTemp&&mus<0.057*weightTemp)||
					    (age>=15&&age<=19)&&(mus>0.043*weightTemp&&mus<0.056*weightTemp)||
						(age>=20&&age<=29)&&(mus>0.042*weightTemp&&mus<0.054*weightTemp)||
						(age>=30&&age<=39)&&(mus>0.041*weightTemp&&mus<0.052*weightTemp)||
						(age>=40&&age<=49)&&(mus>0.04*weightTemp&&mus<0.05*weightTemp)||
						(age>=50&&age<=59)&&(mus>0.039*weightTemp&&mus<0.048*weightTemp)||
						(age>=60&&age<=69)&&(mus>0.038*weightTemp&&mus<0.047*weightTemp)||
						(age>=70&&age<=100)&&(mus>0.037*weightTemp&&mus<0.046*weightTemp)) {
						muscleTv.setTextColor(okcolor);
					}else{
						muscleTv.setTextColor(errorcolor);
					}
				}else{
					int age=MainActivity.loginUser.age;
					int mus=currAdipose.getMuscle()/10;
					if ((age>=10&&age<=14)&&(mus>0.036*weightTemp&&mus<0.043*weightTemp)||
						(age>=15&&age<=19)&&(mus>0.035*weightTemp&&mus<0.041*weightTemp)||
						(age>=20&&age<=29)&&(mus>0.034*weightTemp&&mus<0.039*weightTemp)||
						(age>=30&&age<=39)&&(mus>0.033*weightTemp&&mus<0.038*weightTemp)||
						(age>=40&&age<=49)&&(mus>0.031*weightTemp&&mus<0.036*weightTemp)||
						(age>=50&&age<=59)&&(mus>0.029*weightTemp&&mus<0.034*weightTemp)||
						(age>=60&&age<=69)&&(mus>0.028*weightTemp&&mus<0.033*weightTemp)||
						(age>=70&&age<=100)&&(mus>0.027*weightTemp&&mus<0.032*weightTemp)) {
						muscleTv.setTextColor(okcolor);
					}else{
						muscleTv.setTextColor(errorcolor);
					}
				}
			}
			boneTv.setText(currAdipose.getBone()/10.0+"");				//骨量
			// Bone limits depend on raw weight, and both bounds are inclusive: for sex 1 or no
			// user, below 60.0 kg the range is 2.0..2.5, below 75.0 kg it is 2.5..2.9, and
			// otherwise 2.9..3.2.
			if(MainActivity.loginUser==null||MainActivity.loginUser.sex==1){
				if(currAdipose.getWeight()<600){
					if(currAdipose.getBone()>=20&&currAdipose.getBone()<=25){
						boneTv.setTextColor(okcolor);
					}else{
						boneTv.setTextColor(errorcolor);
					}
				}else if(currAdipose.getWeight()<750){
					if(currAdipose.getBone()>=25&&currAdipose.getBone()<=29){
						boneTv.setTextColor(okcolor);
					}else{
						boneTv.setTextColor(errorcolor);
					}
				}else{
					if(currAdipose.getBone()>=29&&currAdipose.getBone()<=32){
						boneTv.setTextColor(okcolor);
					}else{
						boneTv.setTextColor(errorcolor);
					}
				}
			}else{
				// For other users, below 45.0 kg the range is 1.5..1.8, below 60.0 kg it is
				// 1.8..2.2, and otherwise 2.2..2.5.
				if(currAdipose.getWeight()<450){
					if(currAdipose.getBone()>=15&&currAdipose.getBone()<=18){
						boneTv.setTextColor(okcolor);
					}else{
						boneTv.setTextColor(errorcolor);
					}
				}else if(currAdipose.getWeight()<600){
					if(currAdipose.getBone()>=18&&currAdipose.getBone()<=22){
						boneTv.setTextColor(okcolor);
					}else{
						boneTv.setTextColor(errorcolor);
					}
				}else{
					if(currAdipose.getBone()>=22&&currAdipose.getBone()<=25){
						boneTv.setTextColor(okcolor);
					}else{
						boneTv.setTextColor(errorcolor);
					}
				}
			}
			
			visceral_fatTv.setText(currAdipose.getViscera()+"");		//内脏脂肪
			// Visceral fat is shown unscaled; a value of 9 or less is in range.
			if(currAdipose.getViscera()<=9){
				visceral_fatTv.setTextColor(okcolor);
			}else{
				visceral_fatTv.setTextColor(errorcolor);
			}
			kcalTv.setText(currAdipose.getKcal()+"");					//基础代谢
			// Sends the clear command after each displayed reading; sendCmdAdipose was created in
			// case 2 together with the reader thread that produces these packets.
			sendCmdAdipose.sendCmd(sendCmdAdipose.clear);
		}
	}
	/**
	 * Stops both threads before closing the streams and the socket. All of this sits in one try,
	 * so an exception skips the remaining closes without notice.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if(communThreadAdipose!=null)communThreadAdipose.shutdown();
			if(sendCmdAdipose!=null)sendCmdAdipose.ShutDown();
			if(inputStreamAdipose!=null)inputStreamAdipose.close();
			if(outPutStreamAdipose!=null)outPutStreamAdipose.close();
			if(blueSocketAdipose!=null)blueSocketAdipose.close();
		} catch (Exception e) {
		}
	}
	
	}
