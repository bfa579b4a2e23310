#!/usr/bin/env bash
# The start command: Maven builds the app, starts the backend stand-in (HTTPS on 127.0.0.1:443)
# and runs the host (stubs/host/standin/StartApp.java), which boots the app from its launcher
# activity under Robolectric; then the first screen's texts are printed and its PNG named.
set -euo pipefail
cd "$(dirname "$0")/.."
graphics=LEGACY
[ "$(uname -m)" = x86_64 ] && graphics=NATIVE   # Robolectric's native graphics ship for x86_64 only
mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Drobolectric.graphicsMode=$graphics
echo "The first screen shows:"
cat target/start/first-screen.txt
echo "Screenshot: $PWD/target/start/first-screen.png"
