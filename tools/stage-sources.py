#!/usr/bin/env python3
"""Stages the app's sources for the compilers: src/main/java and stubs/java into OUT, src/test/java into
OUT-test, less the files that excluded-sources.txt names (one path a line from the project root, the reason
after '#').

  stage-sources.py build|all ROOT OUT [LIST]
      build: every source less the list (LIST, default ROOT/excluded-sources.txt);
      all: every source (to see what still fails).
"""
import os, shutil, sys

mode, root, out = sys.argv[1:4]
listfile = sys.argv[4] if len(sys.argv) > 4 else os.path.join(root, 'excluded-sources.txt')
excluded = set()
if mode != 'all':
    for line in open(listfile, encoding='utf-8'):
        path = line.split('#', 1)[0].strip()
        if path:
            excluded.add(path)
shutil.rmtree(out, ignore_errors=True)
shutil.rmtree(out + '-test', ignore_errors=True)
os.makedirs(out + '-test')
n = 0
for top, dest in (('src/main/java', out), ('stubs/java', out), ('src/test/java', out + '-test')):
    base = os.path.join(root, top)
    for d, _, files in os.walk(base):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), root)
            if rel in excluded or not f.endswith(('.kt', '.java')):
                continue
            dst = os.path.join(dest, os.path.relpath(os.path.join(d, f), base))
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            shutil.copy(os.path.join(d, f), dst)
            n += 1
print(f'stage-sources ({mode}): {n} files into {out}, {len(excluded)} left out')
