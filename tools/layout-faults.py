#!/usr/bin/env python3
"""Lists layouts under src/main/res whose views have no order, so that on a phone they lie on top of each
other, take all the room or fall off the screen:
- a LinearLayout with two or more views and no orientation (they go side by side, off the right edge);
- in a LinearLayout, a match_parent view (along the layout's direction, without a weight) ahead of others,
  which then get 0 px;
- in a FrameLayout, RelativeLayout or ConstraintLayout, three or more views with no place of their own
  (no gravity, no rule, no constraint), all in the top left corner.

Usage: python3 tools/layout-faults.py [--root DIR] [LAYOUT.xml ...]   (prints one line a fault)
"""
import argparse
import glob
import os
import sys
import xml.etree.ElementTree as ET

A = '{http://schemas.android.com/apk/res/android}'
APP = '{http://schemas.android.com/apk/res-auto}'
LINEAR = ('LinearLayout', 'TableLayout', 'RadioGroup', 'TableRow')
FRAMES = ('FrameLayout', 'CardView', 'MaterialCardView', 'ScrollView', 'NestedScrollView')
RELATIVE = ('RelativeLayout', 'PercentRelativeLayout')
CONSTRAINT = ('ConstraintLayout', 'MotionLayout')
RELATIVE_RULES = ('layout_above', 'layout_below', 'layout_toLeftOf', 'layout_toRightOf', 'layout_toStartOf',
                  'layout_toEndOf', 'layout_alignParentTop', 'layout_alignParentBottom', 'layout_alignParentLeft',
                  'layout_alignParentRight', 'layout_alignParentStart', 'layout_alignParentEnd', 'layout_centerInParent',
                  'layout_centerVertical', 'layout_centerHorizontal', 'layout_alignTop', 'layout_alignBottom',
                  'layout_alignLeft', 'layout_alignRight', 'layout_alignStart', 'layout_alignEnd', 'layout_alignBaseline')
NOT_VIEWS = ('requestFocus', 'tag', 'data', 'variable', 'import', 'merge')
HELPERS = ('Flow', 'Group', 'Barrier', 'Guideline', 'Layer', 'Placeholder')


def short(tag):
    return tag.rsplit('.', 1)[-1]


def name(view):
    return view.get(A + 'id', short(view.tag)).replace('@+id/', '').replace('@id/', '')


def flowed(parent):
    ids = set()
    for c in parent:
        if short(c.tag) == 'Flow':
            ids.update(i.strip() for i in c.get(APP + 'constraint_referenced_ids', '').split(','))
    return ids


def placed(parent, child):
    kind = short(parent.tag)
    if kind in RELATIVE:
        return any(child.get(A + r) for r in RELATIVE_RULES)
    if kind in CONSTRAINT:
        return short(child.tag) in HELPERS or name(child) in flowed(parent) \
            or any(k.startswith(APP + 'layout_constraint') for k in child.keys())
    return bool(child.get(A + 'layout_gravity'))


def faults(root):
    for parent in root.iter():
        kids = [c for c in parent if short(c.tag) not in NOT_VIEWS]
        kind = short(parent.tag)
        if kind in LINEAR and kind != 'TableLayout':
            vertical = parent.get(A + 'orientation') == 'vertical' or kind == 'RadioGroup' and not parent.get(A + 'orientation')
            if kind == 'LinearLayout' and len(kids) >= 2 and not parent.get(A + 'orientation'):
                yield '%s: %d views and no orientation: %s' % (name(parent), len(kids), ', '.join(map(name, kids)))
            along = 'layout_height' if vertical else 'layout_width'
            for i, c in enumerate(kids[:-1]):
                if c.get(A + along) in ('match_parent', 'fill_parent') and not c.get(A + 'layout_weight'):
                    yield '%s: %s is match_parent ahead of %s' % (name(parent), name(c), ', '.join(map(name, kids[i + 1:])))
        elif kind in FRAMES + RELATIVE + CONSTRAINT:
            loose = [c for c in kids if not placed(parent, c)]
            if len(loose) >= 3:
                yield '%s: %d views with no place: %s' % (name(parent), len(loose), ', '.join(map(name, loose)))


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--root', default=os.path.join(os.path.dirname(__file__), '..'))
    ap.add_argument('files', nargs='*')
    args = ap.parse_args()
    files = args.files or sorted(glob.glob(os.path.join(args.root, 'src/main/res/layout*/*.xml')))
    count = 0
    for f in files:
        try:
            root = ET.parse(f).getroot()
        except ET.ParseError as e:
            print('%s: %s' % (f, e))
            continue
        for line in faults(root):
            count += 1
            print('%s: %s' % (os.path.relpath(f, args.root), line))
    print('%d faults' % count, file=sys.stderr)


if __name__ == '__main__':
    main()
