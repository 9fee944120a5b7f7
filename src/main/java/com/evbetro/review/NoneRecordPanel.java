/*
 * A white panel showing a fixed "nothing extracted" label over a background image loaded from a
 * relative path at construction. setImageBounds fits the image into a given box and keeps the
 * image's 338×245 aspect ratio. The image is centred horizontally and aligned to the top of the
 * box. Until setImageBounds is called, the drawing size is zero, so paintComponent draws nothing
 * visible.
 */
package com.evbetro.review;

import application.beans.ELabel;
import application.beans.EPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.math.BigDecimal;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class NoneRecordPanel extends EPanel{
	private Image image;
	private int imageW,imageH;
	private int imagex,imagey;

	/**
	 * These reference dimensions fix the aspect ratio that setImageBounds preserves.
	 */
	private int RETE_W=338;
	private int RETE_H=245;
	public NoneRecordPanel() {
		this.setBackground(Color.WHITE);
		image=getBackGroundImage();
		ELabel noneLabel=new ELabel("未提取到任何重要信息。");
		noneLabel.added(this, 0, 0);

	}

	private Image getBackGroundImage(){
		ImageIcon img=null;
		try {
			img = new ImageIcon("./img/reviewBackground.png");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return img!=null?img.getImage():null;
	}

	public void paintComponent(Graphics g){
		super.paintComponent(g);
		if(image!=null){
			System.out.println("iw="+image.getWidth(this)+"; ih="+image.getHeight(this));
			g.drawImage(image, imagex,imagey,imageW,imageH, this);
		}
	}

	/**
	 * Both scale factors are rounded to two decimals and the smaller one wins. For example, a
	 * 676×245 box gives 2.00 and 1.00, so scale 1.0 produces 338×245 at x+169. A 100-wide box
	 * gives 0.2958, rounded to 0.30, so imageW is 101.
	 */
	public void setImageBounds(int x,int y,int width,int height){
		imageW=width;
		imageH=height;

		// 按宽高比例中较小者缩放图片
		double rete1=new BigDecimal((float)width/RETE_W).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		double rete2=new BigDecimal((float)height/RETE_H).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

		double rete=rete1<rete2?rete1:rete2;

		imageW=(int)(rete*RETE_W);
		imageH=(int)(rete*RETE_H);

		imagex=x+(width-imageW)/2;

		imagey=y;

		System.out.println("imagex="+imagex+";imagey="+imagey+";imagew="+imageW+"; imageh="+imageH);

		repaint();

	}


	public static void main(String[] args) {
		JFrame fram=new JFrame();
		NoneRecordPanel contentPan=new NoneRecordPanel();
		contentPan.setLayout(new BorderLayout());
		contentPan.setImageBounds(50, 50, 338, 245);
		fram.setTitle("自定义背景图片");
		fram.setVisible(true);
		fram.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		fram.setBounds(400, 250, 500, 500);
		fram.setContentPane(contentPan);
		fram.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
}
