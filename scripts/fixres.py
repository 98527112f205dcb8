"""Copies a library's res folder into a form that Debian's aapt2 reads (called by scripts/aar.sh).

The AARs' resources are written for newer tooling: folders qualified -v30 and higher are left out, material's
<macro> elements are inlined, <id> becomes <item type="id">, attrs of the android namespace lose format=,
an attr named twice in one declare-styleable is kept once, a percent dimen becomes an item, and @id/ in layouts
becomes @+id/.
"""
import os
import re
import shutil
import sys

src, dst = sys.argv[1], sys.argv[2]


def high_api(folder):
    m = re.search(r'-v(\d+)(?:-|$)', folder)
    return m is not None and int(m.group(1)) >= 30


macros = {}
for folder in os.listdir(src):
    if folder.startswith('values') and not high_api(folder):
        for name in os.listdir(os.path.join(src, folder)):
            text = open(os.path.join(src, folder, name), encoding='utf-8').read()
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                macros[m.group(1)] = m.group(2).strip()


def fix_values(text):
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)

    def dedupe(m):
        seen = set()

        def one(a):
            name = a.group(1)
            if name in seen:
                return ''
            seen.add(name)
            return a.group(0)
        return re.sub(r'<attr name="([^"]+)"(?:\s*/>|[^/>]*/>|[^>]*>.*?</attr>)', one, m.group(0), flags=re.S)
    return re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe, text, flags=re.S)


def fix_macro_refs(text):
    for _ in range(3):
        text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    return text


shutil.rmtree(dst, ignore_errors=True)
for folder in os.listdir(src):
    if high_api(folder):
        continue
    os.makedirs(os.path.join(dst, folder), exist_ok=True)
    for name in os.listdir(os.path.join(src, folder)):
        path = os.path.join(src, folder, name)
        out = os.path.join(dst, folder, name)
        if not name.endswith('.xml'):
            shutil.copyfile(path, out)
            continue
        text = fix_macro_refs(open(path, encoding='utf-8').read())
        if folder.startswith('values'):
            text = fix_values(text)
        else:
            text = re.sub(r'"@id/', '"@+id/', text)
        open(out, 'w', encoding='utf-8').write(text)
