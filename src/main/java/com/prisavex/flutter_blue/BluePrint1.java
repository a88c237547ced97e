/*
 * Prints one receipt to a Bluetooth printer on a background thread. The outer class forwards each
 * setter to a single ConnectThread and then starts it, so every setter must be called before
 * start(). The thread chooses its route by device name: names starting with "BMAU32-" go through
 * HPrinter, and all others go through an RFCOMM socket. run() connects, opens the streams and
 * sizes the send batches, then prints the logo, pay image, QR code, text and picture in a fixed
 * order before closing. Failures go to bluePlugin.reportError, sometimes with a numeric code.
 */
package com.prisavex.flutter_blue;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prisavex.flutter_blue.device.HPrinter;
import com.prisavex.flutter_blue.print.ImageUtils;
import com.prisavex.flutter_blue.print.PrintHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BluePrint1{
	private FlutterBluePlugin bluePlugin;
	/**
	 * Charset name that setValue gives to the OutputStreamWriter, so it decides how text lines are
	 * encoded.
	 */
	private String textCode;

	private ConnectThread connectThread;
	/**
	 * The printer is opened, or the socket is created, right here on the calling thread. Only the
	 * connect step waits for start().
	 */
	BluePrint1(String blueName, String blue,FlutterBluePlugin bluePlugin,String textCode) {
		this.bluePlugin = bluePlugin;
		this.textCode = textCode;
		connectThread = new ConnectThread(blueName,blue);
	}

	void setCode(String code) {
		connectThread.setCode(code);
	}

	public void setText(String text){
		connectThread.setText(text);
	}

	void setLog(String log) {
		connectThread.setLogo(log);
	}

	void setPay(String pay) {
		connectThread.setPay(pay);
	}

	void setDa() {
		connectThread.setDa();
	}


	void setPic(String pic){
		connectThread.setPic(pic);
	}

	void setIsPay(boolean p){
		connectThread.setIsPay(p);
	}

	void setIsCode(boolean d){
		connectThread.setIsCode(d);
	}

	void start(){
		connectThread.start();
	}

	/**
	 * Holds the whole print job. The fields are filled by the caller's thread before start() and
	 * are only read afterwards inside run().
	 */
	@SuppressLint("MissingPermission")
	class ConnectThread extends Thread {

		private BluetoothAdapter mAdapter;
		private BluetoothSocket socket;
		private BluetoothDevice device;

		private OutputStream mOutputStream;
		String[] textArray;
		String code, pay, logo ,text,img;
		boolean isCode,isPay, isDa;

		/**
		 * writeText flushes and sleeps SEND_SLEEP ms after every SEND_SIZE lines. On the socket
		 * route, getMemerySize replaces these defaults before any text is written.
		 */
		int SEND_SIZE = 50;
		int SEND_SLEEP = 2000;

		long time = 0;

		String blueName;
		HPrinter hPrinter;

		ConnectThread(String blueName, String blue) {
			this.blueName = blueName;

			// A null name fails this check and takes the socket route.
			if(blueName != null && blueName.toUpperCase().startsWith("BMAU32-")){
				hPrinter = new HPrinter();
				// If open fails, the error is reported but hPrinter stays set. run() still takes
				// the HPrinter route and canPrint() decides what happens.
				if (!hPrinter.open(bluePlugin.getContext(),blue)) {
					bluePlugin.reportError(hPrinter.getError());
				}
			}else{
				try {
					mAdapter = BluetoothAdapter.getDefaultAdapter();
					device = mAdapter.getRemoteDevice(blue);
					socket = device.createRfcommSocketToServiceRecord(
							UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
				} catch (Exception e1) {
					bluePlugin.reportError("连接失败");
					bluePlugin.reportError(e1.getMessage(),1000);
				}
			}
		}

		@Override
		public void run() {
			super.run();

			if(hPrinter != null){
				if(hPrinter.canPrint()){
					printHP();
				}else{
					bluePlugin.reportError(hPrinter.getError());
				}
				return;
			}

			// A device or socket that could not be made has been reported by the constructor.
			if(socket == null){
				return;
			}
			// Discovery is cancelled before the connect attempt.
			mAdapter.cancelDiscovery();
			boolean isConnect = false;
			try {
				socket.connect();
				isConnect = true;
			} catch (IOException e) {
				// Fallback: the first socket is closed, and a new one is built by calling
				// createRfcommSocket on channel 1 through reflection. If this also fails, the
				// error is reported, isConnect stays false and nothing is printed.
				try {
					final Method mCreateSocketMethod = device.getClass().getMethod("createRfcommSocket", int.class);
					socket.close();
					socket = (BluetoothSocket) mCreateSocketMethod.invoke(device, 1);

					if (socket != null) {
						socket.connect();
						isConnect = true;
					}
				} catch (Exception e1) {
					try {
						if (socket != null) {
							socket.close();
						}
					} catch (IOException e2) {
						System.out.println(e2.toString());
					}

					bluePlugin.reportError(e1.getMessage());
				}
			}

			// Any exception from setup or printing is reported and cancel() closes the connection.
			// On success, print() closes it itself.
			if(isConnect){
				try{
					setValue();
					initPrinter();
					print();
				}catch (Exception e){
					bluePlugin.reportError(e.getMessage());
					cancel();
				}
			}
		}

		/**
		 * Output order is logo, then pay image and QR code when their flags are set, then text,
		 * then pay image and QR code when their flags are clear, then img. Because each flag picks
		 * only one slot, for example isPay=false with pay set prints the text first and the pay
		 * image after it. A "qsprinter" name skips every image and QR code and prints only the
		 * text.
		 */
		private synchronized void print() throws IOException {

			boolean isQsPrinter = "qsprinter".equals(blueName.toLowerCase());

			if(isQsPrinter == false && logo != null && logo.length() > 0){
				downloadAndPrintPic(logo,true);
				logo = null;
			}

			if(isQsPrinter == false && isPay  && pay != null && pay.length() > 0){
				downloadAndPrintPic(pay,true);
				pay = null;
			}

			if(isQsPrinter == false && isCode  && code != null && code.length() > 0){
				writeCode();
			}

			if(textArray != null && textArray.length > 0){
				if(isDa){
					this.fangda();
				}
				this.writeText();
			}

			if(isQsPrinter == false && (isPay == false) && pay != null && pay.length() > 0){
				downloadAndPrintPic(pay,true);
				pay = null;
			}

			if(isQsPrinter == false && (isCode == false) && code != null && code.length() > 0){
				writeCode();
			}

			// img is converted at width 140, while the logo and pay image use 80.
			if(isQsPrinter == false && img != null && img.length() > 0){
				downloadAndPrintPic(img,true,true);

			}

			this.huanhang();
			this.qieZhi();

			try {
				sleep(3000);
				this.cancel();
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		}

		private boolean printBitmap(String url){
			return printBitmap(url, true);
		}
		/**
		 * Downloads the image without printing it and, when isFit is set, shrinks it with
		 * compressPic(b, 30) and recycles the original. It then sets the print area to the
		 * bitmap's height, centres it and prints it. The result is startPrint's return value, or
		 * false when the download fails.
		 */
		private boolean printBitmap(String url,boolean isFit){
			boolean isOk = false;
			Bitmap b = downloadAndPrintPic(url,false);

			if(isFit && b != null){
				Bitmap temp = ImageUtils.compressPic(b,30);
				b.recycle();
				b = temp;
			}
			if(b != null){
				boolean flag = hPrinter.setAreaSize(0, 200, 200, b.getHeight());
				System.out.println("=============== printBitmap success start 111 success = "+ flag);
				hPrinter.align("center");
				boolean success = hPrinter.printBitmap(b,0,0);
				b.recycle();
				if(!success){
					bluePlugin.reportError(hPrinter.getError());
				}
				isOk = hPrinter.startPrint();
			}else{
				bluePlugin.reportError("下载图片失败");
			}

			return isOk;
		}

		/**
		 * Uses a fixed area height of 180 and returns printQrCode's result, not startPrint's.
		 */
		private boolean printQrBitmap(String content){
			boolean flag = hPrinter.setAreaSize(0, 200, 200, 180);
			System.out.println("=============== printQrBitmap success = "+ flag);
			hPrinter.align("center");
			boolean success = hPrinter.printQrCode(content,0,0);
			if(!success){
				bluePlugin.reportError(hPrinter.getError());
			}
			hPrinter.startPrint();
			return success;
		}

		/**
		 * Same order as print(), but through HPrinter and with no "qsprinter" check. Text goes out
		 * as one whole string, with setFontSize(4, 18) applied when isDa is set. Each printed
		 * field is nulled afterwards.
		 */
		private synchronized void printHP() {
			if(logo != null && logo.length() > 0){
				boolean success = printBitmap(logo);
				System.out.println("=============== printHP success = "+ success + ",logo=" + logo);
				logo = null;
			}

			if(isPay  && pay != null && pay.length() > 0){
				boolean success = printBitmap(pay);
				System.out.println("=============== printHP success = "+ success + ",pay=" + pay);
				pay = null;
			}
			if(isCode  && code != null && code.length() > 0){
				boolean success = printQrBitmap(code);
				System.out.println("=============== printHP success = "+ success + ",code=" + code);
				code = null;
			}
			if(textArray != null && textArray.length > 0){
				if(isDa){
					boolean success = hPrinter.setFontSize(4,18);
					System.out.println("=============== printHP success = "+ success + ",isDa=" + isDa);
				}

				hPrinter.printText(text);


			}

			if((isPay == false) && pay != null && pay.length() > 0){
				boolean success = printBitmap(pay);
				System.out.println("=============== printHP success = "+ success + ",pay=" + pay);
				pay = null;
			}

			if((isCode == false) && code != null && code.length() > 0){
				boolean success = printQrBitmap(code);
				System.out.println("=============== printHP success = "+ success + ",code=" + code);
				code = null;
			}

			if(img != null && img.length() > 0){
				boolean success = printBitmap(img,false);
				System.out.println("=============== printHP success = "+ success + ",img=" + img);
				img = null;

			}

			try {
				sleep(3000);
				hPrinter.close();
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		}

		private OutputStreamWriter mWriter;

		private InputStream mInputStream;

		/**
		 * Must run before any other write, because every later step uses these streams. It ends by
		 * querying the printer to size the send batches.
		 */
		private void setValue() throws IOException {
			mOutputStream = socket.getOutputStream();
			mWriter = new OutputStreamWriter(mOutputStream, textCode);

			mInputStream = socket.getInputStream();

			getMemerySize();
		}

		/**
		 * True when blueName contains "pt380" in any case, or when blueName or dName exactly
		 * matches one of the two listed names (case-sensitive).
		 */
		private boolean isPt380(String dName){
			if(blueName.toLowerCase().contains("pt380")){
				return true;
			}
			List<String> l = new ArrayList();
			l.add("Printer_4660");
			l.add("Printer_469D");
			return l.contains(blueName) || l.contains(dName);
		}

		/**
		 * bb is either the printer's reply or blueName. A null bb leaves both values unchanged.
		 */
		private void initMemerySize(String bb){
			System.out.println("=====bluetooth start blue = " + bb);

			if(bb == null){
				return;
			}else if(isPt380(bb)){
				SEND_SIZE = 20;
				SEND_SLEEP = 3000;
			}else{
				SEND_SIZE = 100;
				SEND_SLEEP = 2000;
			}
			System.out.println("=====bluetooth write SEND_SIZE = " + SEND_SIZE + ",, SEND_SLEEP = " + SEND_SLEEP);
		}

		/**
		 * Devices that are not PT380 get SEND_SIZE 99999, so writeText pauses only at line index
		 * 99999. PT380 devices are queried for their buffer size.
		 */
		private void getMemerySize(){
			System.out.println("=====bluetooth xxxxxxx = 00");
			if(!isPt380(blueName)){
				SEND_SIZE = 99999;
				System.out.println("=====bluetooth xxxxxxx = " + SEND_SIZE);
				return;
			}
			try {
				//get the receive buffer
				byte[] buffer=new byte[100];
				//query the receive buffer; the reply is read back into buffer and the return value is the number of bytes received
				buffer[0] = 0x1D;// GS
				buffer[1] = 0x49;// I
				buffer[2] = 0x43;// C
				buffer[3] = 0x00;
				write(buffer);
				// Blocks until the printer replies. isPt380(blueName) already held to reach this
				// point, so isPt380(bb) is true for any reply and the sizes become 20 and 3000.
				int b = mInputStream.read(buffer);
				if(b > 0){
					String bb = new String(buffer, 0, b);
					initMemerySize(bb);
					bluePlugin.reportError(bb + "  MemerySize 00",1001);//打印日志
				}else{
					bluePlugin.reportError(this.blueName + "  MemerySize 01",1001);//打印日志
					initMemerySize(blueName);
				}

			} catch (IOException ex) {
				System.out.println(ex.toString());
				bluePlugin.reportError(ex.getMessage() + "  MemerySize 02",1000);//打印日志
				initMemerySize(blueName);
			}
		}

		/**
		 * Sends the QR command that PrintHelper builds with size 50. Errors are printed and
		 * swallowed, so printing continues.
		 */
		private void writeCode(){
			try {
				write(PrintHelper.getInstance().getQRCodeCommand(code, 50));
			} catch (Exception ex) {
				System.out.println(ex.toString());
			}
		}

		/**
		 * For "qsprinter" only the reset pair is written, and it is not flushed here. It goes out
		 * with the next flush.
		 */
		private void initPrinter() throws IOException {
			if("qsprinter".equals(blueName.toLowerCase())){
				mWriter.write(0x1B);
				mWriter.write(0x40);
			}else{
				//初始化打印机指令
				mWriter.write(0x1B);
				mWriter.write(0x40);
				mWriter.write(0x1B);
				mWriter.write(0x4D);
				mWriter.write(0x00);
				//关闭加粗加高加宽字体(默认)
				mWriter.write(0x1D);
				mWriter.write(0x21);
				mWriter.write(0x00);
				mWriter.flush();
			}
		}

		/**
		 * Names containing "id231" or "qsprinter" skip the closing two-byte command. The flush
		 * always runs.
		 */
		private void qieZhi() throws IOException {
			String blue = blueName.toLowerCase();
			if(blue.contains("id231") || blue.contains("qsprinter")){

			}else{
				mWriter.write(0x1B);
				mWriter.write(0x69);
			}

			mWriter.flush();
		}

		private void huanhang() throws IOException {
			mWriter.write(0x0A);
			mWriter.write(0x0A);
			mWriter.flush();
		}

		private void fangda() throws IOException {
			//放大2倍
			mWriter.write(0x1B);
			mWriter.write(0x4D);
			mWriter.write(0x01);
			mWriter.write(0x1D);
			mWriter.write(0x21);
			mWriter.write(0x11);
			mWriter.flush();
		}

		/**
		 * split drops trailing empty strings, so "a\nb\n" gives two lines. The whole string is
		 * also kept because the HPrinter route prints it in one piece. A null text throws.
		 */
		public void setText(String text){
			this.text = text;
			textArray = text.split("\n");
		}
		void setPay(String pay){
			this.pay = pay;
		}
		void setLogo(String logo){
			this.logo = logo;
		}
		void setDa(){
			isDa = true;
		}
		void setCode(String code) {
			this.code = code;
		}
		void setIsPay(boolean pay) {
			isPay = pay;
		}
		void setIsCode(boolean code) {
			isCode = code;
		}

		/**
		 * Raw bytes go straight to the socket stream and skip mWriter. This is why each
		 * mWriter-based step flushes, which keeps the two paths in order.
		 */
		private void write(byte[] bytes) throws IOException {
			mOutputStream.write(bytes);
			mOutputStream.flush();
		}

		private void writeText() throws IOException {
			System.out.println("============================bluetooth FGG len = "+textArray.length);
			time = System.currentTimeMillis();

			for(int i = 0; i < textArray.length;i++){
				String text = textArray[i];

				System.out.println("============================bluetooth text = "+text);

				mWriter.write(text + "\n");

				// With SEND_SIZE 20, the writer flushes and sleeps after the lines at index 20, 40
				// and so on, so the first pause comes after 21 lines.
				if(i > 0 && (i % SEND_SIZE == 0)){
					mWriter.flush();
					System.out.println("============================bluetooth sleep = "+SEND_SLEEP);
					System.out.println("============================bluetooth time = "+ (System.currentTimeMillis()-time));
					try {
						Thread.sleep(SEND_SLEEP);
					} catch (InterruptedException e1) {
						System.out.println(e1.toString());
					}
				}
			}
			System.out.println("============================bluetooth time = "+ (System.currentTimeMillis()-time));
			mWriter.write("\n");
			mWriter.write("\n");
			mWriter.flush();

			// Cleared so a later call does not print the lines again.
			textArray = null;

		}


		private Bitmap downloadAndPrintPic(String filePath,boolean isPrint){
			return downloadAndPrintPic(filePath,isPrint,false);
		}
		/**
		 * 下载并打印图片
		 */
		private Bitmap downloadAndPrintPic(String filePath,boolean isPrint,boolean isWidth140) {
			// Sets a 5 s connect timeout. Any failure, including bytes that do not decode to a
			// bitmap, returns null and only prints the stack trace. With isPrint set the method
			// always returns null, so its result matters only when isPrint is false.
			try {
				URL url = new URL(filePath);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(5000);
				InputStream inputStream = conn.getInputStream();
				byte[] buffer = readInputStream(inputStream);
				inputStream.close();
				conn.disconnect();

				Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
				if(!isPrint){
					return bitmap;
				}
				if(isWidth140){
					write(ImageUtils.getImagByteArray(bitmap,140));
				}else{
					write(ImageUtils.getImagByteArray(bitmap,80));
				}
				bitmap.recycle();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		private void setPic(String img){
			this.img = img;
		}

		/**
		 * Reads in 1 KB chunks until end of stream, then closes the stream.
		 */
		byte[] readInputStream(InputStream inputStream) throws Exception {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			inputStream.close();
			return outStream.toByteArray();
		}

		/**
		 * Closes the socket, then the streams, and nulls them all. Once socket is null, further
		 * calls do nothing. Errors are printed only.
		 */
		void cancel() {
			try {
				if(socket != null){
					socket.close();
					if(mOutputStream != null){
						mOutputStream.close();
						mOutputStream = null;
					}
					if(mWriter != null){
						mWriter.close();
						mWriter = null;
					}
					if(mInputStream != null){
						mInputStream.close();
						mInputStream = null;
					}
					socket = null;
				}
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		}

	}

}
