#!/bin/bash
# Starts the stand-in servers and runs the app in Robolectric (the README's start command):
# screenshots go to target/screens/, the texts on screen are printed.
set -e
cd "$(dirname "$0")/../.."
bash src/build/install-tools.sh
mvn -B test -Dtest=StartHost -Dsurefire.failIfNoSpecifiedTests=false "$@"
