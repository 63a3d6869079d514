#!/usr/bin/env bash
# Builds the plug-in and the stand-ins, then starts the stand-in server in run/ with the plug-in jar in
# run/plugins/. Arguments go to the server: --no-nbtapi leaves NBTAPI out, --worldguard adds WorldGuard.
# The update check asks UPDATE_API (default: the local update API of the README on port 8765).
set -e
cd "$(dirname "$0")"
mvn -q -B package -DskipTests < /dev/null
mkdir -p run/plugins/bStats
cp plugin/target/BetterEggs-1.0.0.jar run/plugins/
# bStats sends nothing from this folder.
[ -f run/plugins/bStats/config.yml ] || echo "enabled: false" > run/plugins/bStats/config.yml
cd run
exec java -Dbettereggs.update-api="${UPDATE_API:-http://localhost:8765/legacy/update.php?resource=}" -jar ../stubs/target/stubs.jar "$@"
