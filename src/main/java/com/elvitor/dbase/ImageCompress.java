/*
 * Shrinks images to a target width and an encoded byte budget, and writes bitmaps or raw image
 * files to disk. getThumb first reads only the image bounds and picks a decode sample factor with
 * calculateInSampleSize. It then decodes at that reduced size and scales to the exact width,
 * keeping the aspect ratio. Finally, compressImage lowers encoder quality until the encoded bytes
 * fit _thumbSize KB and decodes the result back. The instance fields fix the encode format and the
 * thumbnail budget that these steps share.
 */
package com.elvitor.dbase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;

/** 图片压缩 */
public class ImageCompress {
	
	protected int _imageSize;
	/**
	 * Budget in KB for thumbnails; 100 means 1024 * 100 = 102400 encoded bytes.
	 */
	protected int _thumbSize;
	/**
	 * Used by every compress call in this class, including saving, so files are JPEG unless a
	 * subclass changes it.
	 */
	protected Bitmap.CompressFormat _compressFormat;
	
	public ImageCompress(){
		this._imageSize=2048;
		this._thumbSize=100;
		this._compressFormat=Bitmap.CompressFormat.JPEG;
	}
	
	/** 获取缩略图 */
	public String getThumb(String largeFileFullName,int bitmapMaxWidth,String thumbFullName){
	   Bitmap b=getThumb(largeFileFullName,bitmapMaxWidth);
	   // saveImage recycles b after writing, so the thumbnail bitmap is not returned and must not
	   // be reused.
	   return   b==null?null:saveImage(b,thumbFullName);
	}
	
	/** 获取缩略图*/
	public Bitmap getThumb(String largeFileFullName,int bitmapMaxWidth){
		File mediaFile=new File(largeFileFullName);
		if(!mediaFile.exists())
			  return null;
		BitmapFactory.Options options = new BitmapFactory.Options();	
		// In bounds-only mode decodeFile allocates no pixels and just fills outWidth and
		// outHeight.
		options.inJustDecodeBounds = true;        
        BitmapFactory.decodeFile(largeFileFullName, options);
        int imageHeight = options.outHeight;  
        int imageWidth = options.outWidth; 
        // 按bitmapMaxWidth
        int reqWidth=bitmapMaxWidth;
        // Keeps the aspect ratio with integer truncation: a 4000x3000 image with max width 800
        // gives 800*3000/4000 = 600.
        int reqHeight=reqWidth*imageHeight/imageWidth;
        options.inSampleSize =calculateInSampleSize(options, reqWidth, reqHeight); 
        // Must be reset, otherwise the next decodeFile would again return no pixels.
        options.inJustDecodeBounds = false;  
        Bitmap bitmap=BitmapFactory.decodeFile(largeFileFullName,options);
        //按宽高压缩
        bitmap=Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight,false);
        // 按_thumbSize(KB)压缩
        bitmap=compressImage(bitmap,this._thumbSize);          
        return bitmap;      
	}
	
	/** 获取缩略图*/
	public Bitmap getThumb(String largeFileFullName,int vBitmapMaxWidth,int hBitmapMaxWidth){
		File mediaFile=new File(largeFileFullName);
		if(!mediaFile.exists())
			  return null;
		BitmapFactory.Options options = new BitmapFactory.Options();	
		options.inJustDecodeBounds = true;        
        BitmapFactory.decodeFile(largeFileFullName, options);
        int imageHeight = options.outHeight;  
        int imageWidth = options.outWidth; 
        // 横图用hBitmapMaxWidth，竖图用vBitmapMaxWidth
        int reqWidth;
        // A square image counts as portrait and gets vBitmapMaxWidth.
        if(imageWidth>imageHeight)
        	 reqWidth=hBitmapMaxWidth;
        else
        	 reqWidth=vBitmapMaxWidth;
        // A 3000x4000 portrait with vBitmapMaxWidth 600 gives 600*4000/3000 = 800.
        int reqHeight=reqWidth*imageHeight/imageWidth;
        options.inSampleSize =calculateInSampleSize(options, reqWidth, reqHeight); 
        options.inJustDecodeBounds = false;  
        Bitmap bitmap=BitmapFactory.decodeFile(largeFileFullName,options);
        bitmap=Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight,false);
        // 按_thumbSize(KB)压缩
        bitmap=compressImage(bitmap,this._thumbSize);          
        return bitmap;      
	}
	
	
	
	/**
	 * Picks the decode sample factor from the shorter side, rounded to the nearest integer. For
	 * 4000x3000 with 800x600 it takes round(3000/600) = 5. For 1000x750 with 800x600 it takes
	 * round(1.25) = 1. When the image is already within bounds it returns 1.
	 */
	private int calculateInSampleSize( BitmapFactory.Options options ,int reqWidth,int reqHeight){     
		int height=options.outHeight;    
		int width=options.outWidth;    
		int inSampleSize=1;    
		// 按最短边压缩    
		if(height>reqHeight||width>reqWidth){    
			if(width>height){
				 inSampleSize=    Math.round(( float )height/(float )reqHeight);        
			}else{            
				inSampleSize=    Math.round(( float )width/(float )reqWidth);   
			}           
		}
		return inSampleSize; 
	} 
	
	/** 压缩 */
	public Bitmap compressImage(Bitmap image,int uKB) {
		// A null image or a non-positive budget yields null without touching the image.
		if(image==null || uKB<=0){
			 return null;
		}
		
		 ByteArrayOutputStream baos = new ByteArrayOutputStream();
		 image.compress(this._compressFormat, 100, baos);  //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		 int fileCount=baos.toByteArray().length;
		 // For uKB 100 the limit is 102400 bytes.
		 double imgMaxLenght=1024.0*uKB;
		 // Returns the same bitmap unrecycled when the full-quality encoding already fits.
		 if(imgMaxLenght>=fileCount){
			     return image;
		 }
		 // First guess scales quality by the size ratio: 300000 bytes against 102400 gives
		 // int(34.13)+1 = 35.
		 int options=(int)(imgMaxLenght/fileCount*100)+1;
		 // The guess can reach 100 when the ratio is near 1; baos then keeps the quality-100 bytes
		 // instead of re-encoding them.
		 if(options<100){
			 baos.reset();
			 image.compress(this._compressFormat, options, baos);
		 }
		 // Steps quality down by 3 (35, 32, 29 ...) and stops at 3 or below even if the data still
		 // exceeds the limit.
		 while ( baos.toByteArray().length > imgMaxLenght&&options>3) {  //循环判断如果压缩后图片是否大于imgMaxLenght,大于继续压缩		
             options -=3;//每次都减少 3    
             baos.reset();    
             image.compress(this._compressFormat, options, baos);    
		 }
          // The input bitmap is recycled on this path, so callers must use only the returned
          // bitmap.
          image.recycle();
          ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  //把压缩后的数据baos存放到ByteArrayInputStream中
          // The result is decoded from the compressed bytes, so the byte budget limits the encoded
          // size, not the pixel memory.
          Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
          try {
			isBm.close();
		   } catch (IOException e) {
			e.printStackTrace();
	      }
          return bitmap;
	}
	
	/** 获取Bitmap*/
	public Bitmap getBitmap(Activity mAcitivity,Uri uri){
		Bitmap bitmap=null;
		 try {
			// Returns null when the URI cannot be opened.
			bitmap = BitmapFactory.decodeStream(mAcitivity.getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			bitmap=null;
			e.printStackTrace();
		}
		 return bitmap;
	}
	
	/** 获取Bitmap*/
	public static Bitmap getBitmap(String path){
		// A null path or missing file gives null; otherwise the image decodes at full resolution.
		if(path==null)
		   return null;
		Bitmap bitmap=null;
        File file=new File(path);
  	    if(file.exists()){
  	    	BitmapFactory.Options options=new BitmapFactory.Options();
  	    	options.inJustDecodeBounds=false;
  	        bitmap=BitmapFactory.decodeFile(path, options);
  	    }
      return bitmap;
	}
	
	/** 保存图片 */
	public String saveImage(Bitmap b,String path,int uKB) {
		b=compressImage(b,uKB);	
		// Writing re-encodes at quality 100, so the saved file size is not bounded by uKB.
		return saveImage(b,path);
	}
	
	
	/** 保存图片 */
	public String saveImage(Bitmap b,String path) {
		File mediaFile=new File(path);
		// Replaces any existing file at the path.
		if(mediaFile.exists()){
			 mediaFile.delete();
		}
		try {
			     mediaFile.createNewFile();
			     FileOutputStream fos;
			     fos = new FileOutputStream(mediaFile);
			     b.compress(this._compressFormat, 100, fos);
			     fos.flush();
			     fos.close();
			     // Recycles b after a successful write; on an exception this step is skipped.
			     b.recycle();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.gc();
		// Returns the path even if writing failed, since exceptions are only printed.
		return mediaFile.getPath(); 
	} 
	
	/** 保存图片 */
	public void  saveImage(URI  sourceuri,String  savePath ) {
		// Uses only the path part of the URI and copies the bytes unchanged, without decoding,
		// overwriting savePath.
		String sourceFilename=sourceuri.getPath();
		BufferedInputStream bis=null;
		BufferedOutputStream bos=null;
		try {
			bis=new BufferedInputStream(new FileInputStream(sourceFilename));
			bos=new BufferedOutputStream(new FileOutputStream(savePath,false));
			byte[] buf=new byte[1024];
			int len;
			while((len=bis.read(buf))!=-1){
				bos.write(buf,0,len);
			}
		} catch (IOException e) {
			// Errors are logged, not thrown, so callers cannot tell whether the copy succeeded.
			Log.e(ImageCompress.class.toString(), e.getMessage());
		} finally{
			 try {
				   if(bis!=null)
				     bis.close();
				   if(bos!=null)
					 bos.close();
			   } catch (IOException e) {
			  }
		}	
	} 
	
	/** 获取Bitmap占用的KB */
	@SuppressLint("NewApi")
	public static long getBitmapSize(Bitmap b) {
		// Both branches give width row bytes times height; an 800x600 ARGB_8888 bitmap gives
		// 1920000/1024 = 1875 KB, truncated.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR1){
			 return b.getByteCount()/1024;
		}else{
			 return b.getRowBytes()*b.getHeight()/1024;
		}
	}
	
}
