#!/bin/sh
# Stand-in for the app's download server (landscape zips, app-data files): serves a folder of
# files over HTTP on 127.0.0.1 with Python's http.server. Usage: stubs/serve.sh [port] [folder]
# (defaults: 8000 and stubs/files, which holds landscapes/sample_1.zip and appdata/sample.png).
dir="${2:-$(dirname "$0")/files}"
exec python3 -m http.server "${1:-8000}" --bind 127.0.0.1 --directory "$dir"
