#!/usr/bin/env python3
"""Reads or writes the pom's list of source files left out of the build (between the
BEGIN/END left-out markers). usage: left-out.py get [POM] | left-out.py set < list"""
import re
import sys

POM = 'pom.xml'
p = open(sys.argv[2] if len(sys.argv) > 2 else POM, encoding='utf-8').read()
m = re.search(r'( *)<!-- BEGIN left-out -->\n(.*?)( *)<!-- END left-out -->', p, re.S)
if sys.argv[1] == 'get':
    print('\n'.join(re.findall(r'<exclude name="([^"]+)" />', m.group(2))))
else:
    names = sorted({l.strip() for l in sys.stdin if l.strip()})
    body = ''.join(f'{m.group(1)}<exclude name="{n}" />\n' for n in names)
    p = p[:m.start(2)] + body + p[m.end(2):]
    open(POM, 'w', encoding='utf-8').write(p)
