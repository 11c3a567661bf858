/*
 * Shows a score screen on a MIDP display: the constructor reads the score list once from a new
 * ScoreStore, appends it below a fixed header and listens for a back command that returns the
 * display to the given main menu.
 */
package Russia;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

class ScoreForm extends Form implements CommandListener {
	
	private Display display			= null;
	private MainMenu returnScreen	= null;
	private Command backCommand		= null;
	private ScoreStore scoreTable	= null;
	
	private String header			= "          英雄榜\n------------------------";
	private String scoreText		= null;
	/**
	 * 构造函数
	 * @param	display			现所用的Display类的引用
	 * @param	returnScreen	显示界面的主菜单类的引用
	 */
	public ScoreForm(Display display, MainMenu returnScreen){
		super("采贝女");
		scoreTable = new ScoreStore();
		// The list is read only here, so scores stored later appear only in a newly built form.
		scoreText = scoreTable.getScoreList();
		this.display = display;
		this.returnScreen = returnScreen;
		backCommand =new Command("返回", Command.BACK, 1);
		this.addCommand(backCommand);
		this.setCommandListener(this);
		this.append(header);
		this.append(scoreText);
	}
	/**
	 * 显示界面
	 */	
	public void show() {
		display.setCurrent(this);
	}
	/**
	 * 处理事件
	 * @param	c	命令
	 * @param	d	命令作用界面
	 */	
	public void commandAction(Command c, Displayable d) {
		// Any command other than back is ignored.
		if (c == backCommand){
			header = null;
			backCommand = null;
			display.setCurrent(returnScreen);
		}
	}
}
