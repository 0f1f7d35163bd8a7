#!/bin/bash
# Builds the app and runs every test (the README's test command).
set -e
cd "$(dirname "$0")/../.."
bash src/build/install-tools.sh
mvn -B test "$@"
