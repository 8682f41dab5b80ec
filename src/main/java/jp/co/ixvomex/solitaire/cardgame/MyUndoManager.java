package jp.co.ixvomex.solitaire.cardgame;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A stack of action units. The top unit of undoStack receives new actions, and a single empty unit
 * at the top marks a boundary; startNewUnit never stacks two empty units.
 */
public class MyUndoManager<E>
{
    /**
     * One undo step: the actions recorded between two startNewUnit calls.
     */
    public static class MyUndoUnit<E> implements Serializable
    {
        public ArrayList<E> items = new ArrayList<E>();
    }

    private ArrayList<MyUndoUnit<E>> undoStack = new ArrayList<MyUndoUnit<E>>();
    private ArrayList<MyUndoUnit<E>> redoStack = new ArrayList<MyUndoUnit<E>>();
    private boolean undoing;
    private boolean afterUndo;

    public final void clear()
    {
        undoStack.clear();
        redoStack.clear();
        // start fresh units
        startNewUnit();
    }

    public final void startNewUnit()
    {
        // do not make multiple blank entries at the end
        int n = undoStack.size();
        if (n > 0 && undoStack.get(n - 1).items.size() == 0)
        {
            return;
        }

        MyUndoUnit<E> actions = new MyUndoUnit<E>();
        undoStack.add(actions);
    }

    public final int undoCount()
    {
        return undoStack.size();
    }

    /**
     * Merges all units above n into unit n, inserting each at the front from the top down.
     * Example: units [A],[B],[C] with n=0 become [C,B,A]. Nothing changes when n is at least the
     * stack size.
     */
    public final void collapseToUnit(int n)
    {
        int llen = undoStack.size();
        if (llen > n)
        {
            MyUndoUnit<E> uuend = undoStack.get(n);

            int i2 = 0;
            for (int i = llen - 1;i > n;--i)
            {
                MyUndoUnit<E> uu = undoStack.get(i);

                for (E ua : uu.items)
                {
                    uuend.items.add(i2++, ua);
                }
            }
            // remove the units merged into unit n
            for (int i = n + 1;i < llen;++i)
            {
                undoStack.remove(n + 1);
            }
        }
    }

    /**
     * Returns null when the stack is empty. While undoing is set, actions go to redoStack until
     * finishUndoRedo. A fresh redo unit is pushed unless an empty one is already on top.
     */
    public final MyUndoUnit<E> undo()
    {
        MyUndoUnit<E> lastUndo = null;
        int n = undoStack.size();
        if (n > 0)
        {
            lastUndo = undoStack.remove(n - 1);
            if (lastUndo != null)
            {
                // check the unit (array list) is blank
                if (lastUndo.items.size() <= 0)
                {
                    // an empty last unit is only the marker left by finishUndoRedo,
                    // so fetch the unit before it
                    if (undoStack.size() > 0)
                    {
                        // After the first removal, n-2 is the new last index.
                        lastUndo = undoStack.remove(n - 2);
                    }
                }

                undoing = true;
                afterUndo = true;

                // if redo stack last is already blank list, do not try to add
                n = redoStack.size();
                if (n > 0 && redoStack.get(n - 1).items.size() == 0)
                {
                    return lastUndo;
                }

                MyUndoUnit<E> actions = new MyUndoUnit<E>();
                redoStack.add(actions);
            }
        }
        return lastUndo;
    }

    /**
     * Must follow every undo; until then addAction keeps routing to redoStack and the redo history
     * is never cleared.
     */
    public final void finishUndoRedo()
    {
        undoing = false;
        afterUndo = false;
        startNewUnit();
    }

    /**
     * The action is dropped when the target stack has no unit. afterUndo stays true until
     * finishUndoRedo, so actions recorded while applying an undo keep the redo history.
     */
    public final void addAction(E action)
    {
        ArrayList<MyUndoUnit<E>> stack = undoing ? redoStack : undoStack;
        if (stack.size() > 0)
        {
            // a new action outside undo/redo clears the redo history
            if (stack == undoStack && !afterUndo && redoStack.size() > 0)
            {
                redoStack.clear();
            }

            MyUndoUnit<E> actions = stack.get(stack.size() - 1);
            actions.items.add(action);
        }
    }

    /**
     * Same routing and redo clearing as addAction, but inserts at the front of the unit.
     */
    public final void prependAction(E action)
    {
        ArrayList<MyUndoUnit<E>> stack = undoing ? redoStack : undoStack;
        if (stack.size() > 0)
        {
            // a new action outside undo/redo clears the redo history
            if (stack == undoStack && !afterUndo && redoStack.size() > 0)
            {
                redoStack.clear();
            }

            MyUndoUnit<E> actions = stack.get(stack.size() - 1);
            actions.items.add(0, action);
        }
    }

    /**
     * Returns the live list of the top unit, so edits change the stack itself.
     */
    public final ArrayList<E> currentUnitItems()
    {
        if (undoStack.size() <= 0)
        {
            // make one blank unit if no unit in undo stack
            MyUndoUnit<E> uu = new MyUndoUnit<E>();
            undoStack.add(uu);
        }
        MyUndoUnit<E> actions = undoStack.get(undoStack.size() - 1);
        return actions.items;
    }

    /**
     * Units and their items must be Serializable when the Bundle is written out.
     */
    public final void saveState(Bundle outState)
    {
        outState.putSerializable("undo", undoStack);
        outState.putSerializable("redo", redoStack);
    }

    /**
     * When no undo list was saved, the manager starts cleared with one blank unit.
     */
    @SuppressWarnings("unchecked")
    public final void restoreState(Bundle savedInstanceState)
    {
        ArrayList<MyUndoUnit<E>> ul = (ArrayList<MyUndoUnit<E>>) savedInstanceState.getSerializable("undo");
        if (ul != null)
        {
            undoStack = ul;
            redoStack = (ArrayList<MyUndoUnit<E>>) savedInstanceState.getSerializable("redo");
        }
        else
        {
            clear();
        }
    }
}
