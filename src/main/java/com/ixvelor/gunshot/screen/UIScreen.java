/*
 * Shows modal popup groups on a 480x800 stage over a translucent cover image. Each group opens
 * above the other visible groups with the cover just beneath it, and on close the cover moves
 * under the next visible group or is hidden. Group visibility is the only record of what is open,
 * so the helpers rescan groupArray on each call. show must run before addGroup.
 */
package com.ixvelor.gunshot.screen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.after;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.ixvelor.gunshot.Assets;
import com.ixvelor.gunshot.MyGame;

import java.util.ArrayList;

public abstract class UIScreen extends BaseScreen {

	protected Stage ui_stage;
	protected ArrayList<Group> groupArray;
	protected Image cover;
	
	private int cover_indexZ;
	
	public UIScreen(MyGame game, SpriteBatch batch) {
		super(game, batch);
	}
	
	public void show() {
		super.show();
		
		ui_stage = new Stage(new StretchViewport(480f, 800f), batch);
		groupArray = new ArrayList<Group>();
		
		cover = new Image(Assets.instance._public.cover);
		cover.setSize(480f, 800f);
		cover.getColor().a = 0.85f;
		cover.setVisible(false);
		
		// -1 means the cover was hidden when the first group opened, so closing the last group
		// hides it again.
		cover_indexZ = -1;
	}
	
	public void dispose() {
		super.dispose();

		if (ui_stage != null)
			ui_stage.dispose();
	}
	
	void addGroup(Group group) {
		groupArray.add(group);
		group.setPosition(240f - group.getWidth()/2, 
						400f - group.getHeight()/2);
		group.setOrigin(group.getWidth()/2, group.getHeight()/2);
		group.setVisible(false);
	}
	
	void showGroup(final Group group) {
		if (group.isVisible())
			return;
		
		// 将group置于当前显示的group之上
		group.setZIndex(Math.max(group.getZIndex(), getMaxZIndex()));
		
		// 保存遮罩层的zIndex
		if (cover.isVisible() && getGroupNum() == 0)
			cover_indexZ = cover.getZIndex();
		else if (getGroupNum() == 0)
			cover_indexZ = -1;
		
		// 将遮罩层置于该group的下面
		cover.setZIndex(group.getZIndex() - 1);
		
		// The group shrinks to half size before becoming visible, then grows to full size over 0.5
		// s with an overshoot.
		group.addAction(
				sequence(scaleTo(.5f, .5f), 
						visible(true), 
						parallel(scaleTo(1f, 1f, .5f, Interpolation.swingOut)))
				);	
		
		showCover();
	}
	
	void showCover() {
		cover.setVisible(true);
		// While the cover is up, input goes to ui_stage alone, but only if some processor was
		// already set.
		if (Gdx.input.getInputProcessor() != null)
			Gdx.input.setInputProcessor(ui_stage);
	}
	
	void closeGroup(Group group) {
		// Clearing stops an unfinished show animation; the scale returns to 1 after hiding, so the
		// next show starts from the same state.
		group.clearActions();
		group.addAction(sequence(
				parallel(scaleTo(.5f, .5f, .3f, Interpolation.swingIn)),
				visible(false), 
				scaleTo(1f, 1f))
				);
		
		// after waits for the close actions just added, so the cover is handled only once this
		// group is hidden and no longer counted.
		group.addAction(after(run(new Runnable() {
			public void run() {
				if (getGroupNum() != 0) // 当前还有显示的group
					cover.setZIndex(getMaxZIndex() - 1);
				else if (cover_indexZ != -1) // 如果之前的遮罩层有被移动过
					cover.setZIndex(cover_indexZ);
				else
					closeCover();
			}
		})));
	}
	
	void closeGroup(Group group, Runnable run) {
		closeGroup(group);
		group.addAction(after(run(run)));
	}
	
	
	void closeCover() {
		cover.setVisible(false);
		Gdx.input.setInputProcessor(getInputProcessor());
	}
	
	int getMaxZIndex() {
		// The count starts at 1, so with no visible group the result is 1; getMinZIndex likewise
		// never returns more than 1.
		int indexZ = 1;
		
		for (int i=0; i<groupArray.size(); i++)
			if (groupArray.get(i).isVisible())
				indexZ = Math.max(indexZ, groupArray.get(i).getZIndex());
		
		return indexZ;
	}
	
	int getMinZIndex() {
		int indexZ = 1;
		
		for (int i=0; i<groupArray.size(); i++)
			if (groupArray.get(i).isVisible())
				indexZ = Math.min(indexZ, groupArray.get(i).getZIndex());
		
		return indexZ;
	}
	
	int getGroupNum() {
		int num = 0;
		
		for (int i=0; i<groupArray.size(); i++)
			if (groupArray.get(i).isVisible())
				num++;
		
		return num;
	}
}
