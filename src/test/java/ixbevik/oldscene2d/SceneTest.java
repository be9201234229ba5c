/*
 * Drives actors through timed actions and hit tests, checking how leftover time passes from one
 * action to the next and how a group maps a point into its children.
 */
package ixbevik.oldscene2d;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import ixbevik.oldscene2d.actions.Delay;
import ixbevik.oldscene2d.actions.FadeTo;
import ixbevik.oldscene2d.actions.Forever;
import ixbevik.oldscene2d.actions.MoveBy;
import ixbevik.oldscene2d.actions.MoveTo;
import ixbevik.oldscene2d.actions.Parallel;
import ixbevik.oldscene2d.actions.Remove;
import ixbevik.oldscene2d.actions.Repeat;
import ixbevik.oldscene2d.actions.Sequence;

class SceneTest
{
	static Actor box(float x, float y, float size)
	{
		Actor a = new Actor();
		a.x = x;
		a.y = y;
		a.width = a.height = size;
		return a;
	}
	
	@Test
	void actionsCountUpdatesTakeStartValuesInTurnAndLongActsFinishThem()
	{
		Group parent = new Group();
		Actor a = box(0, 0, 10);
		parent.addActor(a);
		// act(15): the move to x=10 uses 10, and the 5 left runs half of the 10-long move by 5, so
		// x is 12.5; act(10) finishes that move with 5 and spends the other 5 on the delay, so the
		// fade starts only on the next act.
		a.action(Sequence.$(MoveTo.$(10, 0, 10), MoveBy.$(5, 0, 10), Delay.$(FadeTo.$(0, 10), 5), Remove.$()));
		a.act(15);
		assertEquals(12.5f, a.x);
		a.act(10);
		assertEquals(15f, a.x);
		assertEquals(1f, a.color.a);
		a.act(5);
		assertEquals(0.5f, a.color.a);
		a.act(1000);
		assertNull(a.parent);
		Actor b = box(0, 0, 10);
		b.action(Forever.$(MoveBy.$(0, 1, 0)));
		b.action(Forever.$(Parallel.$(FadeTo.$(1, 4), MoveBy.$(0, 0, 2))));
		// The zero-length move in the first forever ends one round and the act stops there, so y
		// rises by just 1 despite the long time.
		b.act(10000);
		assertEquals(1f, b.y, "a round that takes no time ends the act");
		Actor c = box(0, 0, 10);
		c.action(Repeat.$(Sequence.$(MoveBy.$(1, 0, 2), FadeTo.$(0.5f, 0)), 3));
		c.act(10000);
		assertEquals(1f, c.x, "a repeat ends one round in an act");
		c.act(10000);
		c.act(10000);
		c.act(10000);
		assertEquals(3f, c.x);
	}
	
	@Test
	void aHitFollowsTheGroupsTransformAndSkipsWhatCannotBeTouched()
	{
		Group root = new Group();
		Group board = new Group();
		board.x = 100;
		board.scaleX = board.scaleY = 0.5f;
		root.addActor(board);
		Actor under = box(0, 0, 100);
		Actor over = box(50, 0, 100);
		board.addActor(under);
		board.addActor(over);
		// With the board at x 100 and scale 0.5, point 110 maps to local 20, which only under
		// covers; 180 maps to 160, past over's right edge at 150.
		assertSame(under, root.hit(110, 20));
		assertNull(root.hit(180, 20), "outside the scaled tiles");
		assertSame(over, root.hit(140, 20), "the top-most first");
		over.touchable = false;
		assertSame(under, root.hit(140, 20));
		under.visible = false;
		assertNull(root.hit(110, 20));
		under.visible = true;
		under.color.a = 0;
		assertNull(root.hit(110, 20), "faded out");
		under.color.a = 1;
		board.touchable = false;
		assertNull(root.hit(110, 20));
	}
}
